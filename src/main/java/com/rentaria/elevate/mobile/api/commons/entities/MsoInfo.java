/*
 * Pairs an id with a name in public, mutable fields.
 */
package com.rentaria.elevate.mobile.api.commons.entities;

public class MsoInfo {
    public String id;
    public String name;

}
