// Stand-in for the Wonder API er.extensions.components.ERXLoremIpsumGenerator: placeholder text of random lorem ipsum words.
package er.extensions.components;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random text: sentences of 6 to 15 listed words, capitalized with a period; paragraphs of 4 to 7
 * sentences.
 */
public class ERXLoremIpsumGenerator {

	private static final String[] words = ("lorem ipsum dolor sit amet consectetur adipiscing elit sed do eiusmod tempor incididunt ut labore et dolore "
			+ "magna aliqua enim ad minim veniam quis nostrud exercitation ullamco laboris nisi aliquip ex ea commodo consequat duis aute "
			+ "irure in reprehenderit voluptate velit esse cillum fugiat nulla pariatur excepteur sint occaecat cupidatat non proident sunt "
			+ "culpa qui officia deserunt mollit anim id est laborum").split(" ");

	public static String sentence() {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		int n = 6 + r.nextInt(10);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String w = words[r.nextInt(words.length)];
			b.append(i == 0 ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : " " + w);
		}
		return b.append('.').toString();
	}

	public static String paragraph() {
		ThreadLocalRandom r = ThreadLocalRandom.current();
		int n = 4 + r.nextInt(4);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(i == 0 ? "" : " ").append(sentence());
		}
		return b.toString();
	}
}
