/*
 * Builds DAO service objects from bean definitions read out of an XML asset, much like a small
 * dependency-injection container. The single instance parses the asset into the static BEAN_CACHE.
 * It then resolves each bean's properties into literal values, the application context, references
 * to other beans, or references inherited from a parent bean. getService instantiates the named
 * bean's class reflectively and calls a matching setter for each property. Referenced beans are
 * built recursively, with the object under construction as their parent, so each call yields a new
 * object graph.
 */
package com.quavivik.dict.framework.db.daoService.base;

import android.content.Context;
import android.util.Xml;

import com.quavivik.dict.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.common.util.LogUtils;
import o.ResourceUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DaoServiceInterfaceFactory {

    public static final String DAO_BEAN_FILENAME = "daoServiceConfiguration.xml";

    /**
     * Static and keyed by bean id: readBeans fills it, deployBeans resolves each bean's properties
     * in place, and getBean only reads it afterwards.
     */
    private static final Map<String, Bean> BEAN_CACHE;

    private static volatile DaoServiceInterfaceFactory sInstance;

    static {
        BEAN_CACHE = new HashMap<String, Bean>();
    }

    public static final String HISTORY_SERVICE_ID = "historyService";

    public static final String DUSERS_SERVICE_ID = "dUsersService";

    public static final String TRANSLATION_HISTORY_SERVICE_ID = "translationHistoryService";

    private DaoServiceInterfaceFactory(Context context) {
        readBeans(context);
    }

    /**
     * Double-checked locking. Because sInstance is volatile, no thread can see a half-built
     * factory. AppApplication.context must already be set before the first call.
     */
    public static DaoServiceInterfaceFactory getInstance() {
        if (sInstance == null) {
            synchronized (DaoServiceInterfaceFactory.class) {
                if (sInstance == null) {
                    sInstance = new DaoServiceInterfaceFactory(AppApplication.context);
                }
            }
        }

        return sInstance;
    }

    private void readBeans(Context context) {
        InputStream inputStream = null;
        try {
            // A missing asset or malformed XML ends in the catch blocks below, which only log. The
            // factory is still created, holding the beans cached before the failure, but
            // deployBeans never ran, so their properties stay null and building one through
            // getBean fails with a RuntimeException.
            inputStream = context.getAssets().open(DAO_BEAN_FILENAME);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            // Collects the properties met since the last bean end tag. The finished bean keeps
            // this map and a new one is started, so beans never share a map; a property name
            // repeated within one bean keeps its last entry.
            Map<String, Value> tmpBeans = new HashMap<String, Value>();
            String value = "";
            String ref = "";
            String inheritRef = "";
            String beanId = "";
            String className = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("bean".equals(tagName)) {
                            beanId = parser.getAttributeValue(null, "id");
                            className = parser.getAttributeValue(null, "class");
                        } else if ("property".equals(parser.getName())) {
                            // Each of the three attributes is null when absent, as XmlPullParser
                            // returns null for a missing attribute; deployBeans decides which one
                            // applies.
                            String name = parser.getAttributeValue("", "name");
                            value = parser.getAttributeValue("", "value");
                            ref = parser.getAttributeValue("", "ref");
                            inheritRef = parser.getAttributeValue("", "inheritRef");
                            tmpBeans.put(name, new Value(value, ref, inheritRef));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("bean".equals(parser.getName())) {
                            Bean bean = new Bean(beanId, className, tmpBeans);
                            // A repeated id throws a RuntimeException that the catch blocks do not
                            // handle. After the finally block closes the stream, it escapes the
                            // constructor and getInstance leaves sInstance null.
                            if (BEAN_CACHE.containsKey(bean.getId())) {
                                throw new RuntimeException(context.getResources().getString(
                                        R.string.init_find_same_id)
                                        + bean.getId());
                            }
                            BEAN_CACHE.put(bean.getId(), bean);
                            tmpBeans = new HashMap<String, Value>();
                        }
                        break;
                }
                event = parser.next();
            }
            // Resolution waits until the whole document is parsed so that a ref may name a bean
            // declared later in the file.
            deployBeans();
        } catch (XmlPullParserException e) {
            LogUtils.error("", "", e);
        } catch (IOException e) {
            LogUtils.error("", "", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.error("", "", e);
                }
            }
        }

    }

    private void deployBeans() {
        for (Entry<String, Bean> entry : BEAN_CACHE.entrySet()) {
            Map<String, Object> properties = new HashMap<String, Object>();
            Bean bean = entry.getValue();
            Map<String, Value> tmpBeans = bean.getTmpBeans();
            for (Entry<String, Value> tmpBean : tmpBeans.entrySet()) {
                String name = tmpBean.getKey();
                Value tmpValue = tmpBean.getValue();
                String value = tmpValue.getValue();
                String ref = tmpValue.getRef();
                String inheritRef = tmpValue.getInheritRef();
                // Precedence is the context placeholder, then a literal value, then a bean
                // reference, then an inherited reference; a property with none of them is dropped.
                // For example, value="x" together with ref="y" yields the string "x".
                if ("${applicationContext}".equals(ref)) {
                    properties.put(name, AppApplication.context);
                } else if (value != null) {
                    properties.put(name, value);
                } else if (ref != null) {
                    // The Bean definition is stored rather than an object, so getBean builds a
                    // fresh referenced object every time the referring bean is built.
                    Bean beanRef = BEAN_CACHE.get(ref);
                    if (beanRef == null) {
                        // An unknown ref aborts deployment with an exception that readBeans does
                        // not catch; it escapes the constructor, and beans not yet visited stay
                        // unresolved.
                        throw new NullPointerException("The referenced bean does not exist : "
                                + ref);
                    }
                    properties.put(name, beanRef);
                } else if (inheritRef != null) {
                    properties.put(name, new InheritedReference(inheritRef));
                }
            }
            bean.setProperties(properties);
        }
    }

    /**
     * A name with no bean yields null and fails the instanceof check, so unknown names and classes
     * that are not IDaoServiceInterface both end in a NullPointerException naming the bean. Each
     * call builds a new object, so state set on one returned service is not seen by another.
     */
    public IDaoServiceInterface<?> getService(String name) {
        Object object = getBean(name, null);
        if (!(object instanceof IDaoServiceInterface)) {
            throw new NullPointerException(AppApplication.context.getResources().getString(
                    R.string.refer_object)
                    + name + " : " + object);
        }

        IDaoServiceInterface<?> supportService = (IDaoServiceInterface<?>) object;
        return supportService;
    }

    /**
     * parent is the object whose property refers to this bean, or null for a top-level build; only
     * inherited references read it.
     */
    private Object getBean(String beanName, Object parent) {
        Bean bean = BEAN_CACHE.get(beanName);
        Object object = null;
        if (bean == null) {
            return null;
        }

        String className = bean.getClassName();

        try {
            Class<?> clazz = Class.forName(className);
            object = clazz.newInstance();
            Map<String, Object> properties = bean.getProperties();
            for (Entry<String, Object> property : properties.entrySet()) {
                // The setter is matched against the parameter's runtime class, so its declared
                // type need only be assignable from it. A Context subclass instance therefore
                // matches setContext(Context), and a literal value needs a setter taking String or
                // a supertype.
                String methodName = "set" + ResourceUtils.capitalize(property.getKey());
                Object parameter = property.getValue();
                if (parameter instanceof Bean) {
                    parameter = getBean(((Bean) parameter).getId(), object);
                } else if ((parameter instanceof InheritedReference) && parent == null) {
                    throw new NullPointerException(AppApplication.context.getResources()
                            .getString(R.string.must_have_parent_object));
                } else if (parameter instanceof InheritedReference) {
                    // The value is fetched from the parent by calling, with no arguments, the
                    // getter named from inheritRef; a getter returning null makes the setter below
                    // be skipped.
                    String findMethodName = "get"
                            + ResourceUtils.capitalize(((InheritedReference) parameter)
                                    .getInheritedRef());
                    Method method = getRequiredMethod(findMethodName, parent.getClass());
                    if (method != null) {
                        parameter = method.invoke(parent);
                    }
                }
                // Null parameters and setters that cannot be found are skipped without error,
                // leaving that field as the constructor left it.
                if (parameter != null) {
                    Method method = getRequiredMethod(methodName, clazz, parameter.getClass());
                    if (method != null) {
                        method.invoke(object, parameter);
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including the NullPointerExceptions thrown above, are logged and rethrown
            // wrapped in a RuntimeException; a failure in a nested bean is wrapped again at each
            // enclosing level.
            LogUtils.error(DaoServiceInterfaceFactory.class.getName(), e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return object;
    }

    /**
     * Checks the declared methods of clazz, non-public ones included, by name, parameter count and
     * assignability of each argument type, and returns the first match. Otherwise it repeats on
     * the superclass, stopping before Object, so a null result means no match.
     */
    private Method getRequiredMethod(String methodName, Class<?> clazz, Class<?>... parameterTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                Class<?>[] declaredParameterTypes = method.getParameterTypes();
                if (declaredParameterTypes.length == parameterTypes.length) {
                    boolean matches = true;
                    for (int i = 0; i < parameterTypes.length; i++) {
                        if (!declaredParameterTypes[i].isAssignableFrom(parameterTypes[i])) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        Class<?> clazzSuper = clazz.getSuperclass();
        if (Object.class.equals(clazzSuper)) {
            return null;
        } else {
            return getRequiredMethod(methodName, clazzSuper, parameterTypes);
        }

    }

    /**
     * Holds one bean definition: parsed property attributes in mTmpBeans and, once deployBeans has
     * run, resolved values in mProperties, which stays null until then.
     */
    public class Bean {

        private String mId;

        private String mClassName;

        private Map<String, Object> mProperties;

        private Map<String, Value> mTmpBeans;

        public Bean(String id, String className, Map<String, Value> tmpBeans) {
            this.mId = id;
            this.mClassName = className;
            this.mTmpBeans = tmpBeans;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getClassName() {
            return mClassName;
        }

        public void setClassName(String className) {
            this.mClassName = className;
        }

        public Map<String, Object> getProperties() {
            return mProperties;
        }

        public void setProperties(Map<String, Object> properties) {
            this.mProperties = properties;
        }

        public Map<String, Value> getTmpBeans() {
            return mTmpBeans;
        }

        public void setTmpBeans(Map<String, Value> tmpBeans) {
            this.mTmpBeans = tmpBeans;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Bean)) {
                return false;
            }
            return mId.equals(((Bean) o).mId);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }

    class Value {

        private final String mValue;

        private final String mRef;

        private final String mInheritRef;

        public Value(String mValue, String mRef, String mInheritRef) {
            super();
            this.mValue = mValue;
            this.mRef = mRef;
            this.mInheritRef = mInheritRef;
        }

        public String getValue() {
            return mValue;
        }

        public String getRef() {
            return mRef;
        }

        public String getInheritRef() {
            return mInheritRef;
        }

    }

    /**
     * Marks a property whose value is not known at parse time but read from the parent object's
     * getter each time the nested bean is built.
     */
    class InheritedReference {

        private final String mInheritedRef;

        public InheritedReference(String mInheritedRef) {
            super();
            this.mInheritedRef = mInheritedRef;
        }

        public String getInheritedRef() {
            return mInheritedRef;
        }

    }
}
