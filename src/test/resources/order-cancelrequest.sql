-- q-order: a re-requisition (type 9, status 4) of customer 501 with its lines, promotion, tax and comment; void allowed on the order screen (route parameter 206), offline window on (location parameter 1018).
INSERT INTO RtCstTrnHeader (TransactionKey, LocationID, RouteKey, VisItKey, CustomerID, TransactionType, DocumentPrefix, DocumentNumber, DivisionID, RouteNumber, FiscalDate, DSDNumber, PresoldOrderPrefix, PresoldOrderNumber, OrderDeliveryDate, OrderDeliveryRoute, NoSaleReasonCode, TotalQuantity, TotalDebitSales, TotalCreditSales, TotalOtherItems, TotalDamagedReturns, TotalTaxes, BalanceDueAmount, PaymentType, CreditLimitExceeded, PriceChanged, VoidIndicator, TransmitIndicator, NetOffAmount, Purpose, LoyaltyPoints, CostCenterID, ProfitCenterID, Priority, RequestStatus, TransactionDateTime)
  VALUES (13, 1, 101, 0, 501, '9', 'RQ', '13', 0, '101', '2026-12-14', 'C501', 'RQ', '13', '2026-12-16', '101', '', '5', 8.6, 0, '0', '0', '0.86', 9.46, '1', '0', '0', 0, 0, '0', '', '0', 0, 0, '0', 4, '2026-12-14 12:00:00');
INSERT INTO RtCstTrnDetail (LocationID, RouteKey, VisitKey, TransactionKey, TransactionType, ItemNumber, ItemQuantity, AlternativeQty, UnitCost, ItemPrice, ItemDeposit, ItemTotalPromotion, ItemExciseTax, PriceChgIndicator, IsFreeGood, DisplayItemQuantity)
  VALUES (1, 101, 0, 13, '1', '1001', 3, 0, 0.5, 1.2, 0, 0.1, 0, 0, 0, '3'),
         (1, 101, 0, 13, '1', '1003', 2, 0, 0.9, 2.5, 0, 0, 0, 0, 0, '2');
INSERT INTO RtPromoDetail (RouteKey, VisitKey, TransactionKey, ItemTransactionType, ItemNumber, PromotionTypeCode, PromotionAmount, PromotionQuantity, PromotionPlanNumber, PromoChgIndicator, PromotionIndicator)
  VALUES (101, 0, 13, '1', '1001', 1, 0.1, 3, 7, '0', 'P');
INSERT INTO RtTrnTaxDetail (RouteKey, VisitKey, TransactionKey, ItemNumber, TaxCode, TaxableAmount, TaxAmount) VALUES (101, 0, 13, NULL, '1', 8.6, '0.86');
INSERT INTO RtOrderComments (RouteKey, VisitKey, TransactionKey, InvoiceCommentText, DeliveryInstructText) VALUES (101, 0, 13, 'Back door', 'Before noon');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (206, '1');
INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (1018, '60');
