// Stand-in for the Wonder API ognl.helperfunction.WOHelperFunctionRegistry: helper objects by value class, used by "$keyPath|helper" bindings.
package ognl.helperfunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WOHelperFunctionRegistry {

	private static final WOHelperFunctionRegistry registry = new WOHelperFunctionRegistry();

	private final Map<Class<?>, Object> helpers = new ConcurrentHashMap<Class<?>, Object>();

	public static WOHelperFunctionRegistry registry() {
		return registry;
	}

	public void setHelperInstanceForClassInFrameworkNamed(Object helper, Class<?> targetClass, String frameworkName) {
		helpers.put(targetClass, helper);
	}
}
