-- Print with parameter 243 = 23 (the GRN's own report), print options (2095) distributed, compact layout and GST
-- number; the location's GST (SalesTaxNumber) and company (ReferenceCode) registration numbers.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, '23'), (2095, '1000011');
UPDATE RtLocationDetails SET SalesTaxNumber = 'GST-777', ReferenceCode = 'CR-555' WHERE LocationID = 1;
