-- Rules: a second, compounding tax; the customer taxable under both (flags "11"); tax on (location parameter 2013).
INSERT INTO RtTAXMaster (TaxID, TaxDescription, TaxPercentage, TaxType, ApplyTaxOn, FixedAmount, IncludePreviousTax) VALUES (2, 'Levy 5', 5, 1, 0, 0, 1);
UPDATE RtCustomer SET IsTaxable = 1, TaxID = '11' WHERE CustomerID = 501;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2013, '1');
