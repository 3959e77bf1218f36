/*
 * Backs the newsletter sign-up form with a captcha image and the dealer's newsletter privacy
 * conditions. Each instance gets a random captcha id when it is created. The challenge image for
 * that id is encoded as JPEG bytes once, and it stays cached alongside the privacy container until
 * reset().
 */
package it.belmedor.xtro.vw.components.fe;

import com.webobjects.appserver.WOContext;
import com.webobjects.eocontrol.EOQualifier;
import com.webobjects.foundation.NSData;

import er.captcha.ERCaptcha;
import er.extensions.eof.ERXQ;

import it.belmedor.server.admin.tools.PasswordService;
import it.belmedor.xtro.XTContainer;
import it.belmedor.xtro.utilities.XTQ;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class NewsletterForm extends VWBaseComponent {


	/**
	 * The same id is passed to the captcha service, which ties the rendered challenge to this
	 * instance.
	 */
	public String idCaptcha = "ERCaptcha-" + PasswordService.almostUniqueAndRandomString();

	public NewsletterForm(WOContext context) {
		super(context);
	}


	private NSData _captcha;

	public void setCaptcha(NSData _capt) {
		this._captcha = _capt;
	}

	/**
	 * The image is produced lazily unless setCaptcha supplied one. Any failure is swallowed and
	 * leaves null, so generation is retried on the next call.
	 */
	public NSData captcha() {
		if (this._captcha == null) {
			try {

				BufferedImage challenge = ERCaptcha.captchaService().getImageChallengeForID(idCaptcha);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ImageIO.write(challenge, "jpg", baos);

				_captcha = new NSData(baos.toByteArray());
			} catch (Throwable e) {
			}
		} 
		
		return _captcha;
	}
	//#################################################################
	// Privacy
	//#################################################################
	private XTContainer newsletterPrivacyConditions;
	public XTContainer newsletterPrivacyConditions() {
		if (newsletterPrivacyConditions == null) 
			try {
				// This requires both the dealer-children qualifier and the
				// "NewsletterPrivacyConditions" behaviour. Any exception leaves null, so the fetch
				// runs again on the next call.
				newsletterPrivacyConditions = XTContainer.fetchXTContainer(editingContext(), ERXQ.and(new EOQualifier[] { helper().dealerChildrenQualifier, XTQ.BehaviourQualifier("NewsletterPrivacyConditions")}));
			} catch (Exception e) {
			}
			
		return newsletterPrivacyConditions;
	}
	//#################################################################

	
	@Override
	public void reset() {
		// The id is not regenerated, so the next render produces a fresh image for the same id.
		newsletterPrivacyConditions = null;
		_captcha = null;
		super.reset();
	}
}
