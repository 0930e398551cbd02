-- The van's invoice numbering (prefix VR, last number 700): a van return is numbered VR-701.
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'VR', '700');
