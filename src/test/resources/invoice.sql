-- A van-sales route with one credit customer, two products in the van, prices and open invoices.
UPDATE RtRouteControl SET RouteType = 1;
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (330, '1');
INSERT INTO RtDivisions (DivisionID, DivisionCode, DivisionDescription) VALUES (1, 'D01', 'Drinks');
INSERT INTO RtCustomer (CustomerID, CustomerCode, CustomerName, CustomerNameA, Address1, City, CustomerStatus, OfficeAccount, SalesMode, CustomerPriceLevel, CustomerPricingKey, CategoryCode1, PaymentType)
  VALUES (501, 'C501', 'Corner Shop', 'Corner Shop', '5 Market St', 'Harbour City', 1, 0, 0, 1, 1, 1, 1);
INSERT INTO RtRouteSequence (BeatID, CustomerID, InRoutePlan, RouteKey, SequenceDay, SequenceNumber, SequenceWeek, ServiceStatus, WorkingDay) VALUES (1, 501, 1, 101, '1', '1', '1', 0, '1');
INSERT INTO RtCreditDetail (CustomerID, DivisionID, Blocked, CreditLimit, CustomerBalanceDue, InvoiceCreditLimit, IntradayCreditLimit, OrderAmount, PDCTotal, Pending30, Pending60, Pending90, Pending120, TotalDaysOfInvoices, TotalNumberofInvoices)
  VALUES (501, 1, 0, 1000, 150, 1000, 1000, 0, 0, 150, 0, 0, 0, 30, 2);
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsActive, MobileStatus, Numerator, Denominator, UnitsOfMeasure, DefaultDebitPrice, DefaultCreditPrice, MRP, UnitCost, TaxID, SequenceNumber, CategoryCode1, IsBatchManaged, IsBUOM, ItemTypeCode)
  VALUES ('1001', 'P1001', 'Cola 500ml', 'Cola 500ml', 'Cola', 1, 1, 1, 1, 'EA', 2.0, '2.0', 2.5, 1.2, 0, '1', 1, '0', '1', 1);
INSERT INTO RTPRODUCT (ItemNumber, ItemCode, ItemDescription, ItemDescriptionA, ShortDescription, IsActive, MobileStatus, Numerator, Denominator, UnitsOfMeasure, DefaultDebitPrice, DefaultCreditPrice, MRP, UnitCost, TaxID, SequenceNumber, CategoryCode1, IsBatchManaged, IsBUOM, ItemTypeCode)
  VALUES ('1002', 'P1002', 'Water 1L', 'Water 1L', 'Water', 1, 1, 1, 1, 'EA', 1.0, '1.0', 1.5, 0.5, 0, '2', 1, '0', '1', 1);
INSERT INTO RtPricingDetail (PricingKey, ItemNumber, CustomerID, DebitPrice, CreditPrice, DamagePrice, DepositPrice) VALUES (1, '1001', 0, 2.0, 2.0, 0, 0);
INSERT INTO RtPricingDetail (PricingKey, ItemNumber, CustomerID, DebitPrice, CreditPrice, DamagePrice, DepositPrice) VALUES (1, '1002', 0, 1.0, 1.0, 0, 0);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, PrevStockQty, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty) VALUES (101, 1, '1001', 'B1', 50, 0, 0, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ItemNumber, BatchNumber, LoadQty, LoadAddQty, LoadCutQty, TransferIn, TransferOut, PrevStockQty, SaleQty, ReturnQty, EndStockQty, VanSpoilsQty) VALUES (101, 1, '1002', 'B2', 30, 0, 0, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  VALUES (501, 1, 0, 'INV', '9001', date('now', '-10 day'), date('now', '+20 day'), 100, 0, 100, 'R01', 7, 1, 0, 1, 'USD');
INSERT INTO RtPendingInvoice (CustomerID, DivisionID, DocumentType, InvoicePrefix, InvoiceNumber, InvoiceDate, DueDate, TotalInvoiceAmount, PaidAmount, BalanceAmount, RouteNumber, SalesmanID, LocationID, IsNew, ExchangeRate, SalesCurrencyCode)
  VALUES (501, 1, 0, 'INV', '9002', date('now', '-5 day'), date('now', '+25 day'), 50, 0, 50, 'R01', 7, 1, 0, 1, 'USD');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryKey', '', '1');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InvoicePrefix', 'VI', '5000');
INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('ARPrefix', 'AR', '100');
