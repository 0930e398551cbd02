-- Tax rules. Location tax on (parameter 2013); the tax master in TaxID order; customer 601 is taxable with
-- tax ID '101' (the 1st and 3rd taxes apply), 602 carries the same tax ID but is not taxable.
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (2013, '1');
INSERT INTO RtTAXMaster (TaxID, TaxDescription, TaxPercentage, TaxType, ApplyTaxOn, FixedAmount, IncludePreviousTax)
  VALUES (1, 'VAT 10', 10, 1, 0, 0, 0), (2, 'Excise 7', 7, 1, 0, 0, 0), (3, 'Levy 5', 5, 1, 0, 0, 1), (4, 'Deposit', 0, 1, 0, 0.25, 0);
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerStatus, SalesMode, IsTaxable, TaxID)
  VALUES (601, 'C601', 'Tax Shop', 'Tax Shop', 1, 1, 1, '101'), (602, 'C602', 'Free Zone Shop', 'Free Zone Shop', 1, 1, 0, '101');
INSERT INTO RtProduct (ItemNumber, ItemCode, ItemDescription, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, DefaultDebitPrice, IsActive, MRP)
  VALUES ('1001', 'P1001', 'Cola 330ml', '1', 'EA', 1, 1, 1, 1.00, 1, 1.20);
