-- Line tax mode: each order line takes its own tax (location parameter 2011 = 1, TaxCalculator.applyTax).
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2011, '1');
