/*
 * Holds one to-do entry as public strings, with no behaviour.
 */
package com.beldedex.model;

public class ToDoItem {

	public String id;
	public String admin;
	public String title;
	public String status;
	public String date;
	public String dueDate;
	public String description;
	public String assignedAdmin;

}
