/*
 * Plain data holder for a named group of charge options.
 */
package com.ralmetix.model;

import java.util.List;

public class ChargeGroup {
	public String id;
	public String name;
	public String type;
	public List<ChargeOption> options;
}
