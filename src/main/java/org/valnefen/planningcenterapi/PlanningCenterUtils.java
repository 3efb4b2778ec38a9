/*
 * Builds NetBeans property-sheet entries for nodes by reflecting on the getter and setter named
 * after a field, and turns underscore field names into display labels. It also pushes selected
 * node fields to the Planning Center web service as a JSON PUT. Accessors are found with
 * getDeclaredMethod on the node's runtime class, so they must be declared on that class itself,
 * not inherited. updateNode reads the field values on the calling thread and hands only the HTTP
 * call to the shared static thread pool, which is the sole state shared between calls.
 */
package org.valnefen.planningcenterapi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;

public abstract class PlanningCenterUtils {

    /**
     * Cached pool: it starts a new thread when none is idle and reuses idle ones, so concurrent
     * updates never queue behind each other.
     */
    private final static ExecutorService WORKER_QUEUE = Executors.newCachedThreadPool();

    public static void insertReadonlyProperty(Node node, String fieldName, Class type, Sheet.Set propSet) {
        insertReadWriteProperty(node, fieldName, false, type, propSet);
    }

    /**
     * An empty string comes back unchanged; otherwise only the first character is upper-cased,
     * e.g. "chord_chart" gives "Chord_chart".
     */
    public static String capitalizeFirstCharacter(String value) {
        return (value.isEmpty())
                ? value
                : value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Example: "chord_chart" splits into "chord" and "chart" and builds "Chord Chart ", whose
     * trailing space is cut below. Blank pieces are skipped, so "a__b" gives "A B".
     */
    public static String capitalizeFirstLetterOfEachWord(String value) {
        String[] words = value.split("_");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (!word.trim().isEmpty()) {
                builder.append(capitalizeFirstCharacter(word)).append(" ");
            }
        }
        // The builder is empty only when every piece was blank, e.g. "__"; the input is then
        // returned as given.
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        } else {
            return value;
        }
    }

    public static void submitAsynchronousTask(Runnable runnable) {
        WORKER_QUEUE.execute(runnable);
    }

    /**
     * The accessors are resolved in the anonymous class's field initialisers, so a missing getter,
     * or a missing setter taking exactly the given type when writing is allowed, throws out of the
     * constructor. The property is then never added, and the failure is logged.
     */
    public static void insertReadWriteProperty(Node node, String fieldName, boolean allowWrite, Class type, Sheet.Set propSet) {
        try {
            Node.Property prop = new Node.Property(type) {
                private final Method getMethod = node.getClass().getDeclaredMethod("get" + PlanningCenterUtils.capitalizeFirstCharacter(fieldName));
                private final Method setMethod = (allowWrite) ? node.getClass().getDeclaredMethod("set" + PlanningCenterUtils.capitalizeFirstCharacter(fieldName), type) : null;
                private final String displayName = PlanningCenterUtils.capitalizeFirstLetterOfEachWord(fieldName);

                @Override
                public String getDisplayName() {
                    return displayName;
                }

                @Override
                public String getName() {
                    return fieldName;
                }

                @Override
                public boolean canRead() {
                    return true;
                }

                @Override
                public Object getValue() throws IllegalAccessException, InvocationTargetException {
                    return getMethod.invoke(node);
                }

                @Override
                public boolean canWrite() {
                    return allowWrite;
                }

                @Override
                public void setValue(Object t) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
                    setMethod.invoke(node, t);
                }
            };
            propSet.put(prop);
        } catch (NoSuchMethodException e) {
            Logger.getLogger(PlanningCenterUtils.class).error(String.format("Failed to create property: %1$s", fieldName), e);
        }
    }

    /**
     * Example: elementType "arrangement" with prop "chord_chart" sends
     * {"arrangement":{"chord_chart":value}} to .../urlPrefix/id.json. Values are read before the
     * task is queued, so later node changes are not included. Any reflection failure aborts the
     * whole update, and nothing is sent.
     */
    public static void updateNode(String elementType, String urlPrefix, int id, Node node, String... props) {
        try {
            final HashMap outerMap = new HashMap<>();
            final HashMap innerMap = new HashMap<>();
            for (String prop : props) {
                Method getMethod = node.getClass().getDeclaredMethod("get" + capitalizeFirstCharacter(prop));
                innerMap.put(prop, getMethod.invoke(node));
            }
            outerMap.put(elementType, innerMap);
            // Runs the PUT on the worker pool, so the caller, typically a UI handler, returns
            // before the request completes.
            PlanningCenterUtils.submitAsynchronousTask(new Runnable() {
                @Override
                public void run() {
                    PlanningCenterFacade.getInstance().putJsonContentRequest(String.format("https://www.planningcenteronline.com/%1$s/%2$d.json", urlPrefix, id), outerMap);
                }
            });
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | InvocationTargetException e) {
            Logger.getLogger(PlanningCenterUtils.class).error("Failed to update node of type: " + elementType, e);
        }
    }
}
