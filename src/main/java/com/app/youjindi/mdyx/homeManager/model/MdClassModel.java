/*
 * Declares an empty model class with no fields or methods.
 */
package com.app.youjindi.mdyx.homeManager.model;

public class MdClassModel {
}
