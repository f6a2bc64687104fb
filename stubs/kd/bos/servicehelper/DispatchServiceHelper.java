// Stand-in for the platform's DispatchServiceHelper: calls another app's stand-in service in this process.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DispatchServiceHelper {

    /** Calls methodName of the class kd.{cloudId}.{appId}.service.{serviceName} with the arguments. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        try {
            Class<?> service = Class.forName("kd." + cloudId + "." + appId + ".service." + serviceName);
            for (Method method : service.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : service.getDeclaredConstructor().newInstance();
                    return method.invoke(target, args);
                }
            }
            throw new IllegalArgumentException("No method " + methodName + " in service " + serviceName);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
