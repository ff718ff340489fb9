package com.daldevex.quality_management.database;

/**
 * Class to describe checklist items. They are used in the Profile - Checklist tab and for recording individual rooms.
 * 
 */
public class ChecklistItem extends Table {
	
	// fields
	String name;
	/**
	 * Stays 0 when the no-argument or two-argument constructor is used.
	 */
	int fk_profile;
	
	// constructor
	public ChecklistItem(){}
		
	/**
	 * Constructor
	 * @param id - row id
	 * @param name - name of the checklist item
	 */
	public ChecklistItem(int id, String name){
		super(id);
        this.name = name;
    }
	
	/**
	 * Constructor
	 * @param id - row id
	 * @param name - name of the checklist item
	 * @param fk_profile - foreign key to the one profile we are working with
	 */
	public ChecklistItem(int id, String name, int fk_profile){
		super(id);
        this.name = name;
        this.fk_profile = fk_profile;
    }
	
	/**
	 * Retrieves the name of an item
	 * @return the name of an item
	 */
	public String getName() {
        return name;
    }
	/**
	 * Changes the name of the item
	 * @param name - the new name
	 */
	 public void setName(String name) {
	    this.name = name;
	 }	
	 
	 /**
	  * Retrieves the foreign profile key (only profile in the db)
	  * @return the profile foreign key
	  */
	 public int getFk_profile() {
		 return fk_profile;
	 }
	 
	 /**
	  * Changes the profile foreign key of this item
	  * @param fk_profile - the new foreign key
	  */
	 public void setFk_profile(int fk_profile) {
		 this.fk_profile = fk_profile;
	 }
	 
	 /**
	  * This method simply displays the name of the item rather than its identity when represented in lists
	  */
	 @Override
	 public String toString() {
	     // List views show this text, so a null name is returned as null.
	     return getName();
	 }
}
