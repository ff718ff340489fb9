/*
 * Holds one room's data: its number kept as text, its floor and a profile key, with the row id
 * passed up to Table and later read by toString.
 */
package com.daldevex.quality_management.database;

/**
 * Class to represent a room. 
 * 
 */
public class Room extends Table {

    //fields
    String number;
    int floor;
    int fk_profile;

    public Room(){}
    
    /**
     * Leaves floor and fk_profile at 0.
     */
    public Room(int id, String number){
        super(id);
        this.number = number;
    }

    public Room(int id, String number, int floor, int fk_profile){
        super(id);
        this.number = number;
        this.floor = floor;
        this.fk_profile = fk_profile;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    
    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getFk_profile() {
        return fk_profile;
    }

    public void setFk_profile(int fk_profile) {
        this.fk_profile = fk_profile;
    }

    // display text in room listings:
    @Override
    public String toString(){
        // For id 3 and number "12A" this gives "3 Room 12A".
        return id + " Room " + number;
    }
}
