package com.mirivo.fiscalprinter;

import java.io.IOException;

/**
 * A command the printer answered with an error: the message names the status bit that CHECK_STATUS
 * found set, and the six status bytes of that reply travel with it.
 */
public class FiscalPrinterException extends IOException {

	private final byte[] statusBytes;

	public FiscalPrinterException(String message, byte[] statusBytes) {
		super(message);
		// A copy, because FPBase reuses its status buffer for the next reply.
		this.statusBytes = statusBytes == null ? new byte[6] : statusBytes.clone();
	}

	public byte[] getStatusBytes() {
		return statusBytes;
	}
}
