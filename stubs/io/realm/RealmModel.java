// Stand-in for Realm Java (io.realm): the marker interface of the classes Realm stores.
package io.realm;

public interface RealmModel {
}
