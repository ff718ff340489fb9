package com.daldevex.quality_management.database;

/**
 * A history item describes when some inspector checked a room:
 * Which room it was, at what time, and which items he checked. 
 * 
 */
public class History extends Table {

    // fields
    String fk_checklistItem;
    /**
     * Matched against Room ids by the room list query.
     */
    int fk_room;
    /**
     * Read as "yyyy-MM-dd HH:mm:ss" by the room list; other formats fail to parse there.
     */
    String timestamp;

    public History() {
    }

    // constructor
    public History(int id, String fk_checklistItem, int fk_room, String timestamp) {
        super(id);
        this.fk_checklistItem = fk_checklistItem;
        this.fk_room = fk_room;
        this.timestamp= timestamp;
    }

    // getters & setters
    public String getFk_checklistItem() {
        return fk_checklistItem;
    }

    /**
     * Kept as text. The room list shows an empty value as a fully checked room.
     */
    public void setFk_checklistItem(String fk) {
        this.fk_checklistItem = fk;
    }

    public int getFk_room() {
        return fk_room;
    }

    public void setFk_room(int fk) {
        this.fk_room = fk;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String ts) {
        this.timestamp = ts;
    }
}
