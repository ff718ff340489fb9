/*
 * Holds the row id shared by row classes; the no-argument constructor leaves it 0, and only the
 * int constructor sets it.
 */
package com.daldevex.quality_management.database;

/**
 * Base of the classes that describe one table row: it holds the row id.
 */
public class Table {

    // fields
    int id;

    public Table() {
    }

    public Table(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
