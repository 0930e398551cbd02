-- The re-requisition's free goods quantities as decimals: 2.0 free Water ordered, 1.0 delivered.
UPDATE RtSOFDetail SET OrderQuantity = '2.0', FulfillQuantity = '1.0' WHERE InternalDocumentNo = 'S13' AND IsFreeGood = 1;
