-- Tax on (location parameter 2013) and the V1 screen's tax-inclusive mode (2012): each invoice line's tax is recalculated.
-- Customer 501 is not taxable, so no tax is added. With order-linetax.sql (2011 = 1) the lines go through TaxCalculator.applyTax.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2013, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2012, '1');
