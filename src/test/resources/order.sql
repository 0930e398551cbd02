-- A customer with a price list, three products (base UOM), a 10 % tax, a credit limit.
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, CustomerPriceLevel, CustomerPricingKey, CustomerStatus, SalesMode, OfficeAccount, TaxID, Email, City)
  VALUES (501, 'C501', 'Corner Shop', 'Corner Shop', 0, 11, 1, 1, 0, 1, 'shop@example.com', 'Harbour City');
INSERT INTO RtTAXMaster (TaxID, TaxDescription, TaxPercentage, TaxType, ApplyTaxOn, FixedAmount, IncludePreviousTax) VALUES (1, 'VAT 10', 10, 1, 0, 0, 0);
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsBUOM, UnitsOfMeasure, Numerator, Denominator, TaxID, UnitCost, DefaultDebitPrice, DefaultCreditPrice, IsActive, MobileStatus, ItemTypeCode, SequenceNumber, CategoryCode1, HierarchyCode, Weight, Volume, MRP, ChangeLimit, UseAlternativeUOM)
  VALUES ('1001', 'P1001', 'Cola 330ml', 'Cola 330ml', 'COLA', '1', 'EA', 1, 1, 1, 0.5, 1.00, 1.00, 1, 1, 1, '1', 1, 'H1', 0.3, 0.33, 1.2, 0, '0'),
         ('1002', 'P1002', 'Water 1l', 'Water 1l', 'WATER', '1', 'EA', 1, 1, 1, 0.2, 0.50, 0.50, 1, 1, 1, '2', 1, 'H1', 1, 1, 0.6, 0, '0'),
         ('1003', 'P1003', 'Juice 1l', 'Juice 1l', 'JUICE', '1', 'EA', 1, 1, 1, 0.9, 2.00, 2.00, 1, 1, 1, '3', 1, 'H1', 1, 1, 2.5, 0, '0');
INSERT INTO RtPricingDetail (PricingKey, ItemNumber, DebitPrice, CreditPrice, DamagePrice, DepositPrice) VALUES (11, '1001', 1.20, 1.20, 1.20, 0), (11, '1003', 2.50, 2.50, 2.50, 0);
INSERT INTO RtUOM (UnitsOfMeasure, UnitsOfMeasureA, MobileVisible, BusinessType, OutletOwnerType) VALUES ('EA', 'EA', '1', 0, 0);
INSERT INTO RtCreditDetail (CustomerID, DivisionID, CreditLimit, CustomerBalanceDue, Blocked, OrderAmount, PDCTotal, IntradayCreditLimit, InvoiceCreditLimit) VALUES (501, 0, 100, 20, 0, 0, 0, 0, 0);
-- route parameter 329: the V2 order screens
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (329, '0');
INSERT INTO RtRouteParameters (ParameterID, ParameterValue) VALUES (329, '1');
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription, DivisionRemarks) VALUES (0, 'D0', 'All products', '');
