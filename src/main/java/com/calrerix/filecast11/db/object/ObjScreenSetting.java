package com.calrerix.filecast11.db.object;

/**
 * Empty class with no fields or methods; it does not extend RealmObject.
 */
public class ObjScreenSetting{

}
