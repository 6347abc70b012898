/*
 * Carries one event's name, start, end, description and id as plain strings, with no parsing or
 * checks on any of them. The empty constructor leaves every field null until the setters fill
 * them.
 */
package com.fendatec.inotify.icontrol.center.model;

public class EventModel {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without going through the setters.
     */
    String nameOfEvent;
    String startDatesEvent;
    String endDatesEvent;
    String descriptionsEvent;
    String idEvent;

    /**
     * The argument order is name, start, end, description, id; all five are strings, so a swapped
     * pair still compiles.
     */
    public EventModel(String nameOfEvent, String startDatesEvent, String endDatesEvent, String descriptionsEvent, String idEvent) {
        this.nameOfEvent = nameOfEvent;
        this.startDatesEvent = startDatesEvent;
        this.endDatesEvent = endDatesEvent;
        this.descriptionsEvent = descriptionsEvent;
        this.idEvent = idEvent;
    }

    public EventModel() {
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public String getEndDatesEvent() {
        return endDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public String getDescriptionsEvent() {
        return descriptionsEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }
}
