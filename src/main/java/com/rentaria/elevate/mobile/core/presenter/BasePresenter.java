/*
 * mView points either at the attached screen or at a proxy built once per presenter from the view
 * contract, so presenter code calls mView without null checks. attachView and detachView only swap
 * that reference, and the presenter holds no other lifecycle state. Errors go through
 * getBaseErrorHandler, which uses whichever view is current.
 */
package com.rentaria.elevate.mobile.core.presenter;

import com.rentaria.elevate.mobile.core.view.View;
import com.rentaria.elevate.mobile.utils.error_handler.BaseErrorHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the MVP presenters. mView is never null: while no view is attached it is a stand-in of
 * the contract type given to the constructor that ignores every call (and answers false, 0 or
 * null), so results arriving after the screen went away are dropped.
 *
 * @param <V> the view contract
 */
public abstract class BasePresenter<V extends View> {

    /**
     * Built once in the constructor and reused after every detach.
     */
    private final V mDetachedView;

    protected V mView;

    protected BasePresenter(Class<V> viewClass) {
        mDetachedView = createDetachedView(viewClass);
        mView = mDetachedView;
    }

    /**
     * Points the presenter at the screen; the views attach themselves when they create it.
     */
    public void attachView(V view) {
        mView = view;
    }

    /**
     * From here on calls on mView are ignored.
     */
    public void detachView() {
        mView = mDetachedView;
    }

    public V getView() {
        return mView;
    }

    /**
     * A handler that reports errors to the view attached at call time.
     */
    public BaseErrorHandler<V> getBaseErrorHandler() {
        // mView is read now, so a handler made while detached gets the proxy and its reports are
        // dropped.
        return new BaseErrorHandler<>(mView);
    }

    @SuppressWarnings("unchecked")
    private static <V> V createDetachedView(Class<V> viewClass) {
        // java.lang.reflect.Proxy needs an interface, so the contract must be one; passing a class
        // throws IllegalArgumentException.
        return (V) Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Proxy routes equals, hashCode and toString here as Object methods; they
                        // get identity answers so the proxy behaves sanely in sets and logs.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    // Only toString reaches this case.
                                    return "DetachedView(" + viewClass.getSimpleName() + ")";
                            }
                        }
                        // Every view method does nothing; a non-void method returns the zero of
                        // its return type.
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        // Object return types and void both get null.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int reaches this line. Each primitive needs its own boxed type, since returning
        // Integer 0 for a long method throws ClassCastException.
        return 0;
    }
}
