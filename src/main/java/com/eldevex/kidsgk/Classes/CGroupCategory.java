/*
 * Serializable holder pairing an array of groups with an array of categories.
 */
package com.eldevex.kidsgk.Classes;

import java.io.Serializable;

public class CGroupCategory implements Serializable {
    public CGroup[] _Group;
    public CCategory[] _Category;
}
