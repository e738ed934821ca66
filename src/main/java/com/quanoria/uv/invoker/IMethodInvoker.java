package com.quanoria.uv.invoker;

/**
 * Calls a named method on a target object, as a shared object's send message asks.
 */
public interface IMethodInvoker {

    Object invoke(Object target, String method, Class<?>[] types, Object[] args);

}
