// Stand-in for the Wonder API er.captcha.ERCaptcha: the captcha service drawing image challenges.
package er.captcha;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;

public class ERCaptcha {

	private static final CaptchaService captchaService = new CaptchaService();

	public static CaptchaService captchaService() {
		return captchaService;
	}

	/** Draws a challenge: random letters and digits on a noisy background. */
	public static class CaptchaService {
		private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		private final SecureRandom random = new SecureRandom();

		/**
		 * The id is ignored and the drawn text is not kept in this stub, so no answer can be
		 * checked later; the real service stores each challenge under its id so that the response
		 * for that id can be validated afterwards.
		 */
		public BufferedImage getImageChallengeForID(String id) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				text.append(CHARS.charAt(random.nextInt(CHARS.length())));
			}
			BufferedImage image = new BufferedImage(200, 70, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			for (int i = 0; i < 12; i++) {
				g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
				g.drawLine(random.nextInt(200), random.nextInt(70), random.nextInt(200), random.nextInt(70));
			}
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
			for (int i = 0; i < text.length(); i++) {
				g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
				g.drawString(String.valueOf(text.charAt(i)), 12 + i * 30, 45 + random.nextInt(15));
			}
			g.dispose();
			return image;
		}
	}
}
