package app.util;

import app.data.SmtpSettings;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Extends Authenticator so the mail session can ask this object for credentials. The settings
 * fields are read from SmtpSettings once, when each instance is created.
 */
public class SmtpMailer extends javax.mail.Authenticator {
    public String smtpHost = SmtpSettings.getServerName();
	public String smtpPort = String.valueOf(SmtpSettings.getSmtpPort());
	public String socketFactoryPort = String.valueOf(SmtpSettings.getFactorySocket());
	public String username = SmtpSettings.getEmailUserName();
	public String password = SmtpSettings.getEmailPassword();

	public String fromAddress = SmtpSettings.getEmailFrom(); // email id
	public String[] recipients;
	public String subject;
	public String body;
	public boolean debug;
	public boolean smtpAuth;
	public javax.mail.Multipart multipart;

	public SmtpMailer(String[] recipients, String subject, String body) {
		this.recipients = recipients;
		this.subject = subject;
		this.body = body;
		this.debug = false;
		this.smtpAuth = true;
		this.multipart = new MimeMultipart();
		// These mailcap entries go into the process-wide default command map, so every new
		// instance registers them again. They map each MIME type to the handler used to write that
		// part's content when the message is sent.
		MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
		CommandMap.setDefaultCommandMap(mc);
	}

	public final Properties getSmtpProperties() {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		if(debug) props.put("mail.debug", "true");
		if(smtpAuth) props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", smtpPort);
		props.put("mail.smtp.socketFactory.port", socketFactoryPort);
		// The SSL socket factory with fallback off means the connection fails instead of dropping
		// to a plain socket.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		return props;
	} // end getSmtpProperties

	/**
	 * This method is used to get authentication of the sender
	 */
	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	} // end getPasswordAuthentication

	/**
	 * This method is used to add an attachment to the mail
	 * 
	 * @param filename
	 *            - the file that will be attached
	 */
	public void attachFile(String filename) throws javax.mail.MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		FileDataSource ds = new FileDataSource(filename);
		mbp.setDataHandler(new DataHandler(ds));
		// Keeps only the text after the last '/', so "a/b/c.pdf" becomes "c.pdf". With no '/',
		// lastIndexOf gives -1 and the whole name is kept.
		mbp.setFileName(filename.substring(filename.lastIndexOf("/") + 1));
		multipart.addBodyPart(mbp);
	}

	/**
	 * This method is used to send email
	 * 
	 * @return boolean value true if the mail was successfully send else return false
	 */
	public boolean sendMail(String[] attachFiles) throws javax.mail.MessagingException {
		Properties props = getSmtpProperties();
		// If the username, password, sender, subject, body or recipient list is empty, this
		// returns false without connecting. A null field throws instead.
		if (!username.equals("") && !password.equals("") && recipients.length > 0 && !fromAddress.equals("")
				&& !subject.equals("") && !body.equals("")) {

			Session mailSession = Session.getInstance(props, this);
			MimeMessage message = new MimeMessage(mailSession);
			message.setFrom(new InternetAddress(fromAddress));
			InternetAddress[] address = new InternetAddress[recipients.length];
			for (int i = 0; i < recipients.length; i++) {
				address[i] = new InternetAddress(recipients[i]);
			}
			message.setRecipients(Message.RecipientType.TO, address);
			message.setSubject(subject);
			message.setSentDate(new Date());
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(body);

			// A null attachFiles (a body-only report) attaches nothing. Blank entries and the text "null" are skipped, and
			// names are resolved under AppConstants.baseDir. Files that do not exist are skipped
			// without notice.
			for (String attachFile : attachFiles == null ? new String[0] : attachFiles) {
				if(attachFile.trim().equals("")||attachFile.equalsIgnoreCase("null")) continue;
		        String path = AppConstants.baseDir + "/" + attachFile;
		        File f= new File(path);
		        //check file isExist
		        if (f.exists()) {
		             attachFile(path);    
		        }
			}
			// add multi part to message
			multipart.addBodyPart(messageBodyPart);
			message.setContent(multipart);
			Transport.send(message);
			return true;
		} else {
			return false;
		}
	} // end sendMail
} // end SmtpMailer class
