// Stand-in for the Wonder API ognl.helperfunction.WOHelperFunctionTagRegistry: inline tag names: shortcuts for element types and tag processors.
package ognl.helperfunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WOHelperFunctionTagRegistry {

	private static final Map<String, String> shortcuts = new ConcurrentHashMap<String, String>();
	private static final Map<String, WOTagProcessor> processors = new ConcurrentHashMap<String, WOTagProcessor>();

	public static void registerTagShortcut(String fullElementType, String shortcut) {
		shortcuts.put(shortcut, fullElementType);
	}

	public static void registerTagProcessorForElementType(WOTagProcessor processor, String elementType) {
		processors.put(elementType, processor);
	}

	public static Map<String, String> tagShortcutMap() {
		return shortcuts;
	}

	public static Map<String, WOTagProcessor> tagProcessorMap() {
		return processors;
	}
}
