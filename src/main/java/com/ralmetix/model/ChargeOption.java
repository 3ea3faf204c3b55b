/*
 * Plain data holder for one charge option and its display fields.
 */
package com.ralmetix.model;

public class ChargeOption {
    public String code;
    public String name;
    public String description;
    public String logoUrl;
    public String status;
}
