/*
 * Gathers the sender, recipients, subject and body through setters; send then builds a JavaMail
 * session whose authenticator is this object, so the login uses the user and password given to the
 * constructor. setFrom, setTo, setSubject and setBody must all be called before send, which reads
 * every field.
 */
package org.jaldaro.util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text message through the feedback mailbox's SMTP server, signing in with the
 * given user and password.
 */
public class Mail extends Authenticator {
	private static final String HOST = "smtp.mail.example";
	private static final String PORT = "25";

	private String mUser;
	private String mPassword;
	private String mFrom;
	private String[] mTo;
	private String mSubject;
	private String mBody;

	public Mail(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public void setTo(String[] to) {
		mTo = to;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(mUser, mPassword);
	}

	public void send() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", HOST);
		props.put("mail.smtp.port", PORT);
		// With auth on, JavaMail asks getPasswordAuthentication for the login when it connects.
		props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, this);

		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(mFrom));
		// Every address is parsed before anything goes out; a malformed one throws
		// AddressException, which is a MessagingException, and nothing is sent.
		InternetAddress[] addresses = new InternetAddress[mTo.length];
		for (int i = 0; i < mTo.length; i++) {
			addresses[i] = new InternetAddress(mTo[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addresses);
		// UTF-8 keeps non-ASCII text intact in both the subject and the body.
		msg.setSubject(mSubject, "UTF-8");
		msg.setText(mBody, "UTF-8");
		Transport.send(msg);
	}
}
