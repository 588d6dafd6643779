// Stand-in for the SpongeAPI: text with § colour codes.
package org.spongepowered.api.text;

public class Text {
	private final String content;

	public Text(String content) {this.content = content;}
	@Override
	public String toString() {return content;}

	public static Text of(Object... objects) {
		String content = "";
		for (Object object : objects) {
			content += object;
		}
		return new Text(content);
	}
}
