// Stand-in for the Wonder API ognl.helperfunction.WOHelperFunctionTagRegistry: inline tag names: shortcuts for element types and tag processors.
package ognl.helperfunction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WOHelperFunctionTagRegistry {

	private static final Map<String, String> shortcuts = new ConcurrentHashMap<String, String>();
	private static final Map<String, WOTagProcessor> processors = new ConcurrentHashMap<String, WOTagProcessor>();

	static {
		registerTagShortcut("WOString", "str");
		registerTagShortcut("WOString", "string");
		registerTagShortcut("WOConditional", "if");
		registerTagShortcut("WORepetition", "loop");
		registerTagShortcut("WOHyperlink", "link");
		registerTagShortcut("WOActionURL", "actionURL");
		registerTagShortcut("WOForm", "form");
		registerTagShortcut("WOTextField", "textfield");
		registerTagShortcut("WOText", "text");
		registerTagShortcut("WOPasswordField", "password");
		registerTagShortcut("WOCheckBox", "checkbox");
		registerTagShortcut("WOPopUpButton", "popup");
		registerTagShortcut("WOSubmitButton", "submit");
		registerTagShortcut("WOImage", "img");
		registerTagShortcut("WOGenericContainer", "container");
		registerTagShortcut("WOComponentContent", "content");
	}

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
