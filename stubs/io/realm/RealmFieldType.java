// Stand-in for Realm Java (io.realm): column types. Every column the app stores is a String.
package io.realm;

public enum RealmFieldType {
    STRING
}
