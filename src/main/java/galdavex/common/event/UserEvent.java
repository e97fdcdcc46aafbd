package galdavex.common.event;

import java.io.Serializable;

/*
 * Base class of the user events.
 */

public abstract class UserEvent implements Serializable {
	
	
	/**
	 * Milliseconds since the epoch. It is set only by the no-argument constructor or setTime, so
	 * events built with a source stay null until setTime is called.
	 */
	private Long o_time = null;
	private String o_publisher = null;
	
	//
	//Constructors
	//
	
	/**
	 *Creates a user event stamped with the current time
	 **/
	 public UserEvent(){
		 o_time = new Long(System.currentTimeMillis());
	 }
	 
	/*
	 * Creates a user event for the specified source
	 * 
	 **/
	public UserEvent(String source){
		// The time is not stamped here, and the publisher may be null.
		o_publisher = source;
	 }
	 
	
	//
	//Setters
	// 
	
	/*
	 * Sets the source of this user event 
	 * 
	 **/
	public void setPublisher(String source){
			o_publisher = source;		
	}
	/**
	 *Sets the time of this user event 
	 *@param time 
	 **/
	public void setTime(Long time){
			o_time = time;		
	}
	
	//
	//Getter
	// 
	/**
	 *Gets the source of this user event 
	 *@return String 
	 **/
	public String getPublisher(){
			return o_publisher;
	}
	/**
	 *Gets the time of this user event 
	 *@return Long 
	 **/
	 public Long getTime(){
		 return o_time;
	 }
	 
	//
	// Abstract
	//
	public abstract String getEventType();


}
