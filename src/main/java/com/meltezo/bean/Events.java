/*
 * Event name constants. Each value matches its field name, except event_Clock, whose value is all
 * lowercase.
 */
package com.meltezo.bean;

public class Events {
    public static final String event_test3 = "event_test3";
    
    public static final String event_test4 = "event_test4";
    
    public static final String event_reset = "event_reset";
    
    public static final String event_Clock = "event_clock";
    
    public static final String change_password = "change_password";
    
    public static final String change_phone = "change_phone";
    
    public static final String event_userMoney = "event_userMoney";
}
