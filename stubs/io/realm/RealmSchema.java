// Stand-in for Realm Java (io.realm): the model classes of a Realm instance, each with its table, in
// the role of Realm's mediator. A model with a generated proxy (io.realm.<Model>RealmProxy) goes
// through it: its table is made from getExpectedObjectSchemaInfo(), its column info comes from
// validateTable(..), writes go through its insertOrUpdate/copyOrUpdate, and reads are proxies bound
// to their rows. Any other model is stored through the realmGet$/realmSet$ pairs of its
// io.realm.<Model>RealmProxyInterface (one String column each, the @PrimaryKey field as key), and
// each stored row is held by one managed instance of the model, which queries hand out.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

class RealmSchema {
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<Class<?>, Model>();

    private final BaseRealm realm;
    private final Map<Class<?>, ColumnInfo> columnInfos = new ConcurrentHashMap<Class<?>, ColumnInfo>();

    RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    private static final class Model {
        Constructor<?> modelConstructor;
        // Set for a model with a generated proxy.
        Constructor<?> proxyConstructor;
        Method expectedObjectSchemaInfo;
        Method validateTable;
        Method insertOrUpdate;
        Method copyOrUpdate;
        // Set for a model without one.
        Class<?> accessorInterface;
        List<String> fields;
        String primaryKey;
    }

    private static Model model(Class<?> modelClass) {
        Model model = models.get(modelClass);
        if (model == null) {
            model = inspect(modelClass);
            models.put(modelClass, model);
        }
        return model;
    }

    private static Model inspect(Class<?> modelClass) {
        String name = "io.realm." + modelClass.getSimpleName();
        ClassLoader loader = modelClass.getClassLoader();
        Model model = new Model();
        try {
            model.modelConstructor = modelClass.getConstructor();
            try {
                Class<?> proxyClass = Class.forName(name + "RealmProxy", true, loader);
                model.proxyConstructor = proxyClass.getDeclaredConstructor();
                model.proxyConstructor.setAccessible(true);
                model.expectedObjectSchemaInfo = proxyClass.getMethod("getExpectedObjectSchemaInfo");
                model.validateTable = proxyClass.getMethod("validateTable", SharedRealm.class, boolean.class);
                model.insertOrUpdate = proxyClass.getMethod("insertOrUpdate", Realm.class, modelClass, Map.class);
                model.copyOrUpdate = proxyClass.getMethod("copyOrUpdate", Realm.class, modelClass, boolean.class, Map.class);
                return model;
            } catch (ClassNotFoundException noProxy) {
                // stored through the accessors below
            }
            // A model without a generated proxy is stored here through its accessor interface.
            // Realm Java instead throws IllegalArgumentException saying the class is not part of
            // the schema for this Realm.
            model.accessorInterface = Class.forName(name + "RealmProxyInterface", false, loader);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new IllegalArgumentException(modelClass.getName() + " is not part of the schema for this Realm", e);
        }
        model.fields = new ArrayList<String>();
        for (Method method : model.accessorInterface.getMethods()) {
            if (method.getName().startsWith("realmGet$")) {
                model.fields.add(method.getName().substring("realmGet$".length()));
            }
        }
        Collections.sort(model.fields);
        for (Field field : modelClass.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                model.primaryKey = field.getName();
            }
        }
        return model;
    }

    static Class<?> modelClassOf(RealmModel object) {
        return object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
    }

    /**
     * The model's table, made on first use if the Realm file has none, and checked against the
     * model.
     */
    Table getTable(Class<?> modelClass) {
        Model model = model(modelClass);
        SharedRealm sharedRealm = realm.sharedRealm;
        String tableName = "class_" + modelClass.getSimpleName();
        synchronized (sharedRealm) {
            if (model.proxyConstructor != null) {
                // Tables are made and checked here on a model's first use, so a schema mismatch
                // shows up only at the first query or write. Realm Java makes and validates every
                // table of its schema when the Realm is opened.
                if (!sharedRealm.hasTable(tableName)) {
                    sharedRealm.createTable((OsObjectSchemaInfo) invoke(model.expectedObjectSchemaInfo));
                }
                if (!columnInfos.containsKey(modelClass)) {
                    columnInfos.put(modelClass, (ColumnInfo) invoke(model.validateTable, sharedRealm, false));
                }
                return sharedRealm.getTable(tableName);
            }
            if (!sharedRealm.hasTable(tableName)) {
                OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(modelClass.getSimpleName());
                for (String field : model.fields) {
                    boolean isKey = field.equals(model.primaryKey);
                    builder.addProperty(field, RealmFieldType.STRING, isKey, isKey, false);
                }
                sharedRealm.createTable(builder.build());
            }
            Table table = sharedRealm.getTable(tableName);
            if (!table.hasAccessors()) {
                // Only the column count and the primary key's name are compared. The validation
                // Realm Java generates also checks each column's name, type, nullability and index
                // before it throws RealmMigrationNeededException.
                if (table.getColumnCount() != model.fields.size() || !table.hasPrimaryKey()
                        || !table.getColumnName(table.getPrimaryKey()).equals(model.primaryKey)) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "The stored " + tableName + " does not match the fields of " + modelClass.getName());
                }
                table.setAccessors(model.accessorInterface);
                for (long i = 0; i < table.size(); i++) {
                    viewOf(modelClass, table.getUncheckedRow(i));
                }
            }
            return table;
        }
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> modelClass) {
        getTable(modelClass);
        return columnInfos.get(modelClass);
    }

    /**
     * The managed object of a row: a new proxy bound to it, or the model instance holding it.
     */
    <E extends RealmModel> E newObject(Class<E> modelClass, Row row, boolean acceptDefaultValue, List<String> excludeFields) {
        Model model = model(modelClass);
        // Each row keeps a single model instance, so every query returns the same object for a
        // row. Realm Java builds a new proxy object on each lookup.
        if (model.proxyConstructor == null) {
            return modelClass.cast(viewOf(modelClass, row));
        }
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        try {
            context.set(realm, row, getColumnInfo(modelClass), acceptDefaultValue, excludeFields);
            return modelClass.cast(construct(model.proxyConstructor));
        } finally {
            context.clear();
        }
    }

    private RealmModel viewOf(Class<?> modelClass, Row row) {
        synchronized (realm.sharedRealm) {
            if (row.getView() == null) {
                RealmObject view = (RealmObject) construct(model(modelClass).modelConstructor);
                row.setView(view);
                view.row = row;
            }
            return row.getView();
        }
    }

    void insertOrUpdate(RealmModel object) {
        Class<?> modelClass = modelClassOf(object);
        Model model = model(modelClass);
        if (model.proxyConstructor != null) {
            invoke(model.insertOrUpdate, realm, object, new HashMap<RealmModel, Long>());
        } else {
            store(modelClass, object, true);
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmModel> E copyOrUpdate(E object, boolean update) {
        Class<?> modelClass = modelClassOf(object);
        Model model = model(modelClass);
        if (model.proxyConstructor != null) {
            return (E) invoke(model.copyOrUpdate, realm, object, update, new HashMap<RealmModel, RealmObjectProxy>());
        }
        return (E) store(modelClass, object, update);
    }

    /**
     * Writes every field of the object to the row with its key (a new row if there is none, or
     * if update is false, when an existing key is rejected) and returns the row's managed
     * instance. An object that already is that instance is left as it is.
     */
    private RealmModel store(Class<?> modelClass, RealmModel object, boolean update) {
        Table table = getTable(modelClass);
        synchronized (realm.sharedRealm) {
            Row managedRow = RealmObject.rowOf(object);
            if (managedRow != null && managedRow.getTable() == table && managedRow.isAttached()) {
                return object;
            }
            long primaryKey = table.getPrimaryKey();
            String key = table.getAccessorValue(object, primaryKey);
            long rowIndex = update ? table.findFirstString(primaryKey, key) : Table.NO_MATCH;
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, key);
            }
            Row row = table.getUncheckedRow(rowIndex);
            RealmModel managed = viewOf(modelClass, row);
            // Every field is written as a String, while Realm Java stores each field in a column
            // of its own type.
            for (long column = 0; column < table.getColumnCount(); column++) {
                if (column != primaryKey) {
                    row.setString(column, table.getAccessorValue(object, column));
                }
            }
            return managed;
        }
    }

    private static Object construct(Constructor<?> constructor) {
        try {
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException) {
            throw (RuntimeException) e.getCause();
        }
        if (e.getCause() instanceof Error) {
            throw (Error) e.getCause();
        }
        return new IllegalStateException(e.getCause());
    }
}
