/*
 * Turns a getter method reference into the name of the property it reads, for one function or for
 * several. The method name comes from the SerializedLambda that the lambda's writeReplace method
 * returns. An is or get prefix is then cut off and the first letter lowered.
 */
package com.brilafen.elasticsearch.core.lambda;

import com.brilafen.elasticsearch.core.exception.ElasticsearchException;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Property names from getter references such as Person::getName.
 */
public class Reflections {

    /**
     * The property of the referenced getter: getName gives name, isActive gives active.
     */
    public static <T> String fieldNameForLambdaFunction(LambdaFunction<T, ?> function) {
        String methodName;
        try {
            // Only a lambda class that declares writeReplace gets past this line, as serializable
            // lambdas do; for any other, the NoSuchMethodException is wrapped below.
            Method writeReplace = function.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            methodName = ((SerializedLambda) writeReplace.invoke(function)).getImplMethodName();
        } catch (ReflectiveOperationException e) {
            throw new ElasticsearchException(e);
        }
        // The is prefix is tested first. Example: getFirstName loses get, giving FirstName and
        // then firstName.
        String name = methodName.startsWith("is") ? methodName.substring(2)
                : methodName.startsWith("get") ? methodName.substring(3) : methodName;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * One property name a function, in argument order.
     */
    @SafeVarargs
    public static <T> List<String> fieldNameForLambdaFunction(LambdaFunction<T, ?>... functions) {
        // Order and duplicates are kept, and no functions give an empty list.
        List<String> names = new ArrayList<>();
        for (LambdaFunction<T, ?> function : functions) {
            names.add(fieldNameForLambdaFunction(function));
        }
        return names;
    }
}
