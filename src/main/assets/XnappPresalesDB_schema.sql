-- Schema of the master database the sync server sends (XnappPresalesDB.s3db).
-- Every table and column the app's own SQL reads or writes, as found in the code; named
-- queries kept in RtCoreSql may need more. Types in their plainest form.

CREATE TABLE HstCstTrnHeader (
    BalanceDueAmount REAL,
    CustomerID INTEGER,
    DocumentNumber TEXT,
    NetOffAmount TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT
);

CREATE TABLE HstCustomerInventory (
    CustomerID INTEGER,
    InventoryDateTime TEXT,
    InventorySource TEXT,
    ItemNumber TEXT,
    QtyLoc1Case REAL,
    QtyLoc2Case REAL,
    QtyLoc3Case REAL,
    RouteNumber TEXT,
    ShelfStockCase REAL,
    TotalQuantity TEXT
);

CREATE TABLE RptCustomerInformation (
    AverageSales REAL,
    CustomerID INTEGER,
    LastInvoiceAmount REAL,
    LastInvoiceDate TEXT,
    LastReceiptAmount REAL,
    LastReceiptDate TEXT,
    LastVisitDate TEXT,
    MTDSales REAL,
    PercentGrowth REAL,
    PerfectStatus TEXT,
    PointsAccumulated INTEGER,
    PointsExpiryDate TEXT,
    SchemeCode TEXT
);

CREATE TABLE RptCustomerPurchases (
    CustomerID INTEGER,
    ProductHierarchyCode TEXT,
    SalesQuantity1 REAL,
    SalesQuantity2 REAL,
    SalesQuantity3 REAL,
    SalesQuantity4 REAL,
    SalesQuantity5 REAL,
    SalesQuantity6 REAL,
    SalesQuantity7 REAL,
    SalesQuantity8 REAL,
    TrendIndicator INTEGER
);

CREATE TABLE RptCustomerPurchasesSKU (
    AverageSales REAL,
    CustomerID INTEGER,
    ItemNumber TEXT,
    LastSalesQuantity REAL,
    SalesQuantity1 REAL,
    SalesQuantity2 REAL,
    SalesQuantity3 REAL,
    SalesQuantity4 REAL,
    SalesQuantity5 REAL,
    SalesQuantity6 REAL,
    SalesQuantity7 REAL,
    SalesQuantity8 REAL,
    UnservicedQty REAL
);

CREATE TABLE RtARDetail (
    AmountPaid REAL,
    Comment TEXT,
    InvoiceDate TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtAssetDetails (
    AdditionalInfo TEXT,
    AssetCode TEXT,
    AssetDescription TEXT,
    AssetID INTEGER,
    AssetImage TEXT,
    AssetType INTEGER,
    Branding TEXT,
    Capacity TEXT,
    CustomerID INTEGER,
    Depth TEXT,
    EANNo TEXT,
    Height TEXT,
    IsModified INTEGER,
    MaintenanceExpiryDate TEXT,
    MakeID INTEGER,
    ModelID INTEGER,
    PurchaseDate TEXT,
    PurchaseValue REAL,
    SerialNo TEXT,
    Width TEXT
);

CREATE TABLE RtAssetResponse (
    AssetID INTEGER,
    CustomerID INTEGER,
    Response1 TEXT,
    Response2 TEXT,
    Response3 TEXT,
    Response4 TEXT,
    Response5 TEXT,
    ResponseDateTime TEXT,
    RouteKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtAssetVerification (
    AssetID INTEGER,
    AssetPhotoPath TEXT,
    Barcode TEXT,
    CustomerID INTEGER,
    HH TEXT,
    IsVerified INTEGER,
    MM TEXT,
    ProcessIdentifier TEXT,
    RouteKey INTEGER,
    RouteRemark TEXT,
    ScanDate TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtAuthorizedItemDetail (
    AuthorizedItemListKey INTEGER,
    ItemNumber TEXT
);

CREATE TABLE RtBeatTarget (
    BeatID INTEGER,
    DailyAchievement TEXT,
    DayNumber INTEGER,
    DisplayIndicator INTEGER,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    TargetValue REAL,
    Threshold1 REAL,
    Threshold2 TEXT,
    WeekNumber INTEGER
);

CREATE TABLE RtBusinessTypeParameters (
    BusinessType INTEGER,
    ParameterID INTEGER,
    ParameterValue TEXT
);

CREATE TABLE RtCCD (
    Amount REAL,
    BankDetails TEXT,
    BranchDetails TEXT,
    CCDID INTEGER,
    CheckDate TEXT,
    CheckNumber TEXT,
    Comment TEXT,
    PaymentIndicator TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    TypeCode TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtCompetitorMapping (
    CompetitorID1 INTEGER,
    CompetitorID2 INTEGER,
    CompetitorID3 INTEGER,
    CompetitorID4 INTEGER,
    CompetitorID5 INTEGER,
    CustomerID INTEGER,
    DivisionID INTEGER
);

CREATE TABLE RtCoreSql (
    QueryName TEXT,
    QuerySql TEXT
);

CREATE TABLE RtCreditDetail (
    Blocked INTEGER,
    CreditLimit REAL,
    CustomerBalanceDue REAL,
    CustomerID INTEGER,
    DivisionID INTEGER,
    IntradayCreditLimit REAL,
    InvoiceCreditLimit REAL,
    OrderAmount REAL,
    PDCTotal REAL,
    Pending120 REAL,
    Pending30 REAL,
    Pending60 REAL,
    Pending90 REAL,
    TotalDaysOfInvoices INTEGER,
    TotalNumberofInvoices INTEGER
);

CREATE TABLE RtCstAddChgDetail (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    ApplyConditionalDiscount TEXT,
    AreaType TEXT,
    CategoryCode TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    City TEXT,
    ContactPerson TEXT,
    CstID INTEGER PRIMARY KEY AUTOINCREMENT,
    CustomerCode TEXT,
    CustomerID INTEGER,
    CustomerName TEXT,
    CustomerStatus INTEGER,
    DateofBirth TEXT,
    DisableReason TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    NoOfTills TEXT,
    Notes TEXT,
    Phone TEXT,
    RouteKey INTEGER,
    State TEXT,
    TypeCode TEXT,
    Zip TEXT
);

CREATE TABLE RtCstFeedback (
    CustomerID INTEGER,
    FeedBackDateTime TEXT,
    FeedBackID INTEGER PRIMARY KEY AUTOINCREMENT,
    FeedBackTitle TEXT,
    FeedBackTypeID INTEGER,
    Remarks TEXT,
    RouteKey INTEGER,
    VisitKey INTEGER,
    FeedbackImage TEXT
);

CREATE TABLE RtCstGeoCode (
    CustomerID INTEGER,
    GeoCodeDate TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    LocationID INTEGER,
    RouteKey INTEGER
);

CREATE TABLE RtCstOpControl (
    CustomerID INTEGER,
    EndGeoCodeX REAL,
    EndGeoCodeY REAL,
    GeoCodeCompliance TEXT,
    InRoutePlan INTEGER,
    IsPasswordUsed INTEGER,
    LocationID INTEGER,
    OdometerReading TEXT,
    RouteKey INTEGER,
    ScannedFlag INTEGER,
    StartGeoCodeX REAL,
    StartGeoCodeY REAL,
    TotalVisitTime INTEGER,
    VisitCompliance TEXT,
    VisitDate TEXT,
    VisitEndDateTime TEXT,
    VisitKey INTEGER PRIMARY KEY AUTOINCREMENT,
    VisitStartDateTime TEXT
);

CREATE TABLE RtCstOpControl_Log (
    CustomerID INTEGER,
    EndGeoCodeX REAL,
    EndGeoCodeY REAL,
    GeoCodeCompliance TEXT,
    InRoutePlan INTEGER,
    IsPasswordUsed INTEGER,
    LocationID INTEGER,
    OdometerReading TEXT,
    RouteKey INTEGER,
    ScannedFlag INTEGER,
    StartGeoCodeX REAL,
    StartGeoCodeY REAL,
    TotalVisitTime INTEGER,
    VisitCompliance TEXT,
    VisitDate TEXT,
    VisitEndDateTime TEXT,
    VisitKey INTEGER,
    VisitStartDateTime TEXT
);

CREATE TABLE RtCstOrderControl (
    CustomerID INTEGER,
    DivisionID INTEGER,
    OrderDate TEXT,
    OrderDeliveryDate TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    PaymentType TEXT,
    PromoRecalculate REAL,
    Status TEXT
);

CREATE TABLE RtCstOrderDetail (
    AlternativeQty REAL,
    DeliveredQuantity REAL,
    IsFreeGood INTEGER,
    ItemDeposit REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemPromoAmount REAL,
    ItemTrxnCode TEXT,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    OrderQuantity TEXT
);

CREATE TABLE RtCstProPlanDetail (
    ActiveIndicator INTEGER,
    ItemTransactionType INTEGER,
    PromotionPlanNumber INTEGER,
    RouteKey INTEGER,
    SequenceNumber TEXT,
    VisitKey INTEGER,
    TransactionKey INTEGER
);

CREATE TABLE RtCstStockCheckImage (
    CustomerID INTEGER,
    ImageAfter TEXT,
    ImageBefore TEXT,
    MerchLocationID INTEGER,
    RouteKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtCstTrnDetail (
    AlternativeQty REAL,
    DisplayItemQuantity TEXT,
    IsFreeGood INTEGER,
    ItemDeposit REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemTaxAmount1 REAL,
    ItemTotalPromotion REAL,
    LocationID INTEGER,
    MRP REAL,
    PriceChgIndicator INTEGER,
    RouteKey INTEGER,
    SuggestQty REAL,
    TransactionKey INTEGER,
    TransactionType TEXT,
    UnitCost REAL,
    VisitKey INTEGER
);

CREATE TABLE RtCstTrnDetailUOM (
    AlternativeQty REAL,
    DisplayItemQuantity TEXT,
    IsFreeGood INTEGER,
    ItemDeposit REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemTaxAmount1 REAL,
    ItemTotalPromotion REAL,
    LocationID INTEGER,
    MRP REAL,
    PriceChgIndicator INTEGER,
    RouteKey INTEGER,
    SuggestQty REAL,
    TransactionKey INTEGER,
    TransactionType TEXT,
    UnitCost REAL,
    VisItKey INTEGER
);

CREATE TABLE RtCstTrnHeader (
    BalanceDueAmount REAL,
    BeatID INTEGER,
    CostCenterID INTEGER,
    CreditLimitExceeded TEXT,
    CustomerID INTEGER,
    DayNumber INTEGER,
    DivisionID INTEGER,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DSDNumber TEXT,
    ExchangeRate REAL,
    ExternalDocNo INTEGER,
    FiscalDate TEXT,
    FiscalDocNo INTEGER,
    HeaderDiscountTaxOffset REAL,
    LocationID INTEGER,
    LoyaltyPoints TEXT,
    NetOffAmount TEXT,
    NoSaleReasonCode TEXT,
    OrderDeliveryDate TEXT,
    OrderDeliveryRoute TEXT,
    PaymentType TEXT,
    PresoldOrderDate TEXT,
    PresoldOrderNumber TEXT,
    PresoldOrderPrefix TEXT,
    PriceChanged TEXT,
    Priority TEXT,
    ProfitCenterID INTEGER,
    Purpose TEXT,
    QRCode TEXT,
    RequestStatus INTEGER,
    RouteKey INTEGER,
    RouteNumber TEXT,
    SalesCurrencyCode TEXT,
    TotalCreditSales REAL,
    TotalDamagedReturns TEXT,
    TotalDebitSales REAL,
    TotalLines REAL,
    TotalOtherItems TEXT,
    TotalQuantity TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionKey INTEGER PRIMARY KEY AUTOINCREMENT,
    TransactionType TEXT,
    TransmitIndicator INTEGER,
    VerificationCode TEXT,
    VisItKey INTEGER,
    VoidIndicator INTEGER,
    WeekNumber INTEGER
);

CREATE TABLE RtCurrencyConverter (
    ExchangeRate REAL,
    FromCurrencyID INTEGER
);

CREATE TABLE RtCurrencyMaster (
    CurrencyCode TEXT,
    CurrencyDescription TEXT,
    CurrencyID INTEGER
);

CREATE TABLE RtCurrentRouteBookInf (
    BuildToQtyDay1 REAL,
    BuildToQtyDay2 REAL,
    BuildToQtyDay3 REAL,
    BuildToQtyDay4 REAL,
    BuildToQtyDay5 REAL,
    BuildToQtyDay6 REAL,
    BuildToQtyDay7 REAL,
    CustomerID INTEGER,
    InvCheckFlag TEXT,
    ItemNumber TEXT,
    OrderPoint TEXT,
    RBCategoryID INTEGER
);

CREATE TABLE RtCustomer (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AuthorizedItemListKey INTEGER,
    BarcodeCheckDigit TEXT,
    BillToCustomer TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    City TEXT,
    ContactPerson TEXT,
    CustomerCode TEXT,
    CustomerID INTEGER,
    CustomerName TEXT,
    CustomerNameA TEXT,
    CustomerPriceLevel INTEGER,
    CustomerPricingKey INTEGER,
    CustomerStatus INTEGER,
    EANNumber TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    IsTaxable INTEGER,
    MessageKey1 INTEGER,
    MessageKey2 INTEGER,
    MessageKey3 INTEGER,
    MessageKey4 INTEGER,
    OfficeAccount INTEGER,
    PaymentType INTEGER,
    Phone TEXT,
    PointsAccumulated REAL,
    ReturnPromotionkey INTEGER,
    RunRate REAL,
    SalesMode INTEGER,
    SalesPromotionKey INTEGER,
    State TEXT,
    SurveyKey INTEGER,
    TaxID TEXT,
    TotalBalanceDue REAL,
    TotalCreditLimit REAL,
    Zip TEXT
);

CREATE TABLE RtCustomerCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
);

CREATE TABLE RtCustomerInfo (
    AccountNumber TEXT,
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    AreaType TEXT,
    AssetOwnershipStatus TEXT,
    BankCreditEnabled INTEGER,
    BusinessType INTEGER,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode4Filter TEXT,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    Citadel TEXT,
    CustomerID INTEGER,
    EnrollEligibility INTEGER,
    ForceCustomerBarcodeScan INTEGER,
    GSTNumber TEXT,
    IncludeInDocumentSuffix INTEGER,
    InviteCode TEXT,
    MinimumOrderQuantity REAL,
    MinimumOrderQuantityUOM TEXT,
    MinimumOrderValue REAL,
    OutletLeadTime INTEGER,
    OutletOwnerType INTEGER,
    PerfectStoreEnrollEligible INTEGER,
    PerfectStoreEnrollStatus INTEGER,
    PrintFormat INTEGER,
    ProductSectorCode1 INTEGER,
    ProductSectorCode2 INTEGER,
    ProductSectorCode3 INTEGER,
    ScanAllCabinetFlag INTEGER,
    ScanWaiveFlag INTEGER,
    SPWEnrollEligible INTEGER,
    SPWEnrollStatus INTEGER,
    TINNumber TEXT
);

CREATE TABLE RtCustomerInventory (
    Available INTEGER,
    DisplayItemQuantity1 TEXT,
    DisplayItemQuantity2 TEXT,
    DisplayItemQuantity3 TEXT,
    DisplayItemQuantity4 TEXT,
    DisplayTotalQty TEXT,
    ExchangeQty REAL,
    ItemNumber TEXT,
    OldestCode TEXT,
    PriceToConsumer REAL,
    QtyLoc1Case REAL,
    QtyLoc2Case REAL,
    QtyLoc3Case REAL,
    RouteKey INTEGER,
    ShelfStockCase REAL,
    TransmitIndicator INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtCustomerLSMapping (
    AchievedAmount REAL,
    CustomerID INTEGER,
    EnrollStatus INTEGER,
    TargetAmount REAL,
    SchemeID INTEGER
);

CREATE TABLE RtCustomerParameters (
    CustomerID INTEGER,
    ParameterID INTEGER,
    ParameterValue TEXT
);

CREATE TABLE RtCustomerPriceMarkup (
    ActiveIndicator INTEGER,
    CustomerID INTEGER,
    markupPercentage REAL
);

CREATE TABLE RtCustomerProduct (
    BillToCustomer TEXT,
    CustomerItemCode TEXT,
    ItemNumber TEXT
);

CREATE TABLE RtCustomerProductMOQ (
    CustomerHierarchyCode TEXT,
    CustomerID INTEGER,
    FactorUOM TEXT,
    ItemNumber TEXT,
    MinimumQuantity TEXT,
    ProductHierarchyCode TEXT
);

CREATE TABLE RtCustomerPromotion (
    ActiveIndicator INTEGER,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    CustomerID INTEGER,
    CustomerKey INTEGER,
    EndDate TEXT,
    PromotionPlanNumber INTEGER,
    SegmentID INTEGER,
    SequenceNumber TEXT,
    StartDate TEXT
);

CREATE TABLE RtCustomerPromotionMapping (
    ActiveIndicator INTEGER,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    CustomerID INTEGER,
    EndDate TEXT,
    ExclusionCustomerCodes TEXT,
    GroupSequenceNo INTEGER,
    PromotionPlanNumber INTEGER,
    SegmentID INTEGER,
    SequenceNumber TEXT,
    StartDate TEXT
);

CREATE TABLE RtCustomerPromotionQuota (
    CustomerID INTEGER,
    CustomerPromotionQuotaID INTEGER,
    PromotionAchieved REAL,
    PromotionApplied REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT
);

CREATE TABLE RtCustomerSalesHistory (
    CustomerID INTEGER,
    NoOfDocuments INTEGER,
    PeriodName TEXT,
    PeriodNameA TEXT,
    SalesAchieved REAL,
    SalesTarget REAL,
    SequenceNumber TEXT,
    Threshold REAL
);

CREATE TABLE RtCustomerSegment (
    CustomerID INTEGER,
    SegmentID INTEGER
);

CREATE TABLE RTCustomerTarget (
    CustomerID INTEGER,
    DailyAchievement TEXT,
    DisplayIndicator INTEGER,
    HistoryIndicator INTEGER,
    IncludeTargetForPerfectStore INTEGER,
    KPIIndicator TEXT,
    MonthTarget REAL,
    OutletAchieved INTEGER,
    ScreenName TEXT,
    SequenceNumber TEXT,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 TEXT,
    TillDateTarget REAL
);

CREATE TABLE RtCustomerTarget0 (
    CustomerID INTEGER,
    DailyAchievement TEXT,
    KPIIndicator TEXT,
    MonthTarget REAL,
    OutletAchieved0 REAL,
    TargetAchieved REAL,
    Threshold1 REAL
);

CREATE TABLE RtDBTableUpdates (
    Statements TEXT
);

CREATE TABLE RtDivisions (
    DivisionCode TEXT,
    DivisionDescription TEXT,
    DivisionID INTEGER,
    DivisionRemarks TEXT
);

CREATE TABLE RtDocuments (
    DocumentName TEXT,
    DocumentPrefix TEXT,
    DocumentNumber TEXT
);

CREATE TABLE RtExclusionItem (
    ID INTEGER
);

CREATE TABLE RtHierarchyStructure (
    Hierarchy_Name TEXT,
    No_Of_Levels INTEGER,
    Level1_Name TEXT,
    Level2_Name TEXT,
    Level3_Name TEXT,
    Level4_Name TEXT,
    Level5_Name TEXT,
    Level6_Name TEXT,
    Level7_Name TEXT,
    Level8_Name TEXT,
    Level9_Name TEXT,
    Level3_Size INTEGER,
    Level4_Size INTEGER,
    Level5_Size INTEGER,
    Level6_Size INTEGER,
    Level7_Size INTEGER,
    Level8_Size INTEGER,
    Level9_Size INTEGER,
    Level1_Size INTEGER,
    Level2_Size INTEGER
);

CREATE TABLE RtHolidayCalendar (
    CalendarDate TEXT
);

CREATE TABLE RtInventoryBatchDetails (
    BatchNumber TEXT,
    DetailKey INTEGER,
    ItemNumber TEXT,
    Quantity REAL,
    RouteKey INTEGER,
    TransactionTypeCode TEXT
);

CREATE TABLE RtInventoryTransactionControl (
    DetailKey INTEGER,
    DocumentNumber INTEGER,
    DocumentPrefix TEXT,
    GeoCodeX REAL,
    GeoCodeY REAL,
    InventoryKey INTEGER,
    InvoiceNo TEXT,
    LocationID INTEGER,
    LocationType TEXT,
    RouteKey INTEGER,
    TransactionType INTEGER,
    TransmitIndicator INTEGER,
    UserID INTEGER,
    VoidIndicator INTEGER,
    TransferLocation TEXT
);

CREATE TABLE RtInventoryTransactionDetail (
    ActualQuantity REAL,
    DetailKey INTEGER,
    DisplayQuantity TEXT,
    ItemNumber TEXT,
    RouteKey INTEGER,
    TransactionTypeCode TEXT,
    VanSpoilReason TEXT,
    Weight REAL
);

CREATE TABLE RtKPICalculationLogic (
    HasChildKPI INTEGER,
    IncludeInAssortment TEXT,
    IncludeInSummary TEXT,
    IsActive INTEGER,
    KPIIndicator TEXT,
    NormID INTEGER,
    ParentKPI TEXT,
    RealTimeUpate TEXT
);

CREATE TABLE RTListSelection (
    Code TEXT,
    Description TEXT,
    ListIDCode TEXT,
    ListTypeCode INTEGER
);

CREATE TABLE RtLoadControl (
    AlternativeQty REAL,
    BatchNumber TEXT,
    ItemNumber TEXT,
    LoadQuantity TEXT,
    LoadRouteDay INTEGER,
    LoadRouteWeek INTEGER,
    RouteKey INTEGER,
    Status TEXT
);

CREATE TABLE RtLoadItems (
    ItemNumber TEXT,
    LoadQuantity REAL,
    LoadRouteDay INTEGER,
    LoadRouteWeek INTEGER
);

CREATE TABLE RtLocationDetails (
    Address TEXT,
    BaseCurrencyID INTEGER,
    City TEXT,
    Country TEXT,
    Email TEXT,
    ExciseTaxNumber TEXT,
    Fax TEXT,
    LocationCode TEXT,
    LocationID INTEGER,
    LocationName TEXT,
    Phone TEXT,
    ReferenceCode TEXT,
    SalesTaxNumber TEXT,
    State TEXT,
    TenantID INTEGER,
    TradeIDNumber TEXT,
    Website TEXT,
    Zip TEXT
);

CREATE TABLE RtLocationParameters (
    ParameterID INTEGER,
    ParameterValue TEXT
);

CREATE TABLE RtLoyaltySchemeHeader (
    EndDate TEXT,
    GroupCode TEXT,
    GroupDescription TEXT,
    GroupDescriptionA TEXT,
    PaymentEndDate TEXT,
    PaymentStartDate TEXT,
    SchemeCode TEXT,
    SchemeDescription TEXT,
    SchemeDescriptionA TEXT,
    SchemeType INTEGER,
    StartDate TEXT,
    SchemeID INTEGER
);

CREATE TABLE RtMediaMapping (
    CustomerHierarchy TEXT,
    MediaID INTEGER
);

CREATE TABLE RtMediaMaster (
    DownloadPath TEXT,
    EndDate TEXT,
    MediaID INTEGER,
    MediaName TEXT,
    StartDate TEXT,
    VersionNo TEXT
);

CREATE TABLE RtMessage (
    MessageText TEXT,
    MessageID INTEGER
);

CREATE TABLE RtMobileAppMaster (
    AppVersion TEXT,
    DownloadPath TEXT,
    ForceApplicationUpdate INTEGER,
    VersionCode INTEGER
);

CREATE TABLE RtModuleFlow (
    ModuleName TEXT,
    NormID1 TEXT,
    NormID10 TEXT,
    NormID2 TEXT,
    NormID3 TEXT,
    NormID4 TEXT,
    NormID5 TEXT,
    NormID6 TEXT,
    NormID7 TEXT,
    NormID8 TEXT,
    NormID9 TEXT,
    StepNumber INTEGER
);

CREATE TABLE RtNormDefinition (
    BinaryPosition TEXT,
    Code TEXT,
    ColorCode TEXT,
    ColorPrioritySequence TEXT,
    ComplianceDisplay INTEGER,
    Description TEXT,
    DescriptionA TEXT,
    FontStyle INTEGER,
    NormID INTEGER
);

CREATE TABLE RtOrderComments (
    CapacityVariance TEXT,
    DeliveryInstructText TEXT,
    GRNImagePath TEXT,
    GRNReasonID INTEGER,
    InvoiceCommentText TEXT,
    RouteKey INTEGER,
    SignaturePath TEXT,
    SignatureUploadStatus INTEGER,
    TransactionKey INTEGER,
    VarianceRemarks TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtOrderDeliveryStatus (
    CustomerID INTEGER,
    DeliveryStatus INTEGER,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    LocationID INTEGER,
    OrderNumber TEXT,
    OrderPrefix TEXT,
    ReasonCode TEXT,
    ReasonType TEXT,
    RouteKey INTEGER
);

CREATE TABLE RtorderHistory (
    CustomerID INTEGER,
    HHTOrderNo INTEGER,
    OrderStatus INTEGER,
    SAPNo TEXT
);

CREATE TABLE RtPendingInvoice (
    BalanceAmount REAL,
    CustomerID INTEGER,
    DivisionID INTEGER,
    DocumentType INTEGER,
    DueDate TEXT,
    ExchangeRate REAL,
    InvoiceDate TEXT,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    IsNew INTEGER,
    LocationID INTEGER,
    LoyaltyPoints TEXT,
    PaidAmount REAL,
    RouteNumber TEXT,
    SalesCurrencyCode TEXT,
    SalesmanID INTEGER,
    SAPNo TEXT,
    TotalInvoiceAmount REAL
);

CREATE TABLE RtPerfectStoreStatus (
    CustomerID INTEGER,
    DisplayIndicator INTEGER,
    ThresholdCount INTEGER
);

CREATE TABLE RtPricingControl (
    EndDate TEXT,
    PricingCode TEXT,
    PricingKey INTEGER,
    StartDate TEXT
);

CREATE TABLE RtPricingDetail (
    CreditPrice REAL,
    CustomerID INTEGER,
    DamagePrice REAL,
    DebitPrice REAL,
    DepositPrice REAL,
    ItemNumber TEXT,
    OrderPoint TEXT,
    PricingKey INTEGER,
    RBCategoryID INTEGER
);

CREATE TABLE RtPrintLog (
    CustomerID INTEGER,
    DocumentNumber TEXT,
    DocumentType INTEGER,
    RouteKey INTEGER,
    SavedDocument TEXT,
    NoofCopies INTEGER
);

CREATE TABLE RTPRODUCT (
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    ChangeLimit REAL,
    CodeDateFormat TEXT,
    DefaultCreditPrice TEXT,
    DefaultDamagePrice REAL,
    DefaultDebitPrice REAL,
    DefaultDepositPrice REAL,
    Denominator REAL,
    EANNumber TEXT,
    HierarchyCode TEXT,
    HierarchyID1 TEXT,
    HierarchyID2 TEXT,
    IsActive INTEGER,
    IsBatchManaged TEXT,
    IsBUOM TEXT,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemNumber TEXT,
    ItemShelfLife TEXT,
    ItemTypeCode INTEGER,
    MobileStatus INTEGER,
    MRP REAL,
    Numerator REAL,
    PriceLevel1 TEXT,
    PriceLevel2 TEXT,
    PriceLevel3 TEXT,
    PriceLevel4 TEXT,
    PriceLevel5 TEXT,
    SequenceNumber TEXT,
    ShortDescription TEXT,
    StockTake INTEGER,
    TaxID INTEGER,
    TaxID1 INTEGER,
    UnitCost REAL,
    UnitsOfMeasure TEXT,
    UseAlternativeUOM TEXT,
    UseFixedConversion TEXT,
    Volume REAL,
    Weight REAL
);

CREATE TABLE RtProductCategory (
    CategoryCode TEXT,
    CategoryDescription TEXT,
    CategoryNumber TEXT,
    CategoryType TEXT
);

CREATE TABLE RtProductGroup (
    GroupNumber INTEGER,
    ItemNumber TEXT,
    ProductHierarchyCode TEXT,
    Quantity TEXT,
    UseInOr TEXT
);

CREATE TABLE RtProductGroupCap (
    ItemNumber TEXT,
    RouteProductCapQuotaID INTEGER
);

CREATE TABLE RtPromoDetail (
    ItemNumber TEXT,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromotionAmount REAL,
    PromotionIndicator TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuantity REAL,
    PromotionQuantityA REAL,
    PromotionTypeCode INTEGER,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtPromoDetailUOM (
    ItemNumber TEXT,
    ItemTransactionType TEXT,
    PromoChgIndicator TEXT,
    PromotionAmount REAL,
    PromotionIndicator TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuantity REAL,
    PromotionQuantityA REAL,
    PromotionTypeCode INTEGER,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtPromotionAssignment (
    GroupNumber INTEGER,
    ItemNumber TEXT,
    ProductHierarchyCode TEXT,
    PromotionAmount REAL,
    PromotionPlanNumber INTEGER,
    RangeHigh REAL,
    RangeLow REAL,
    RepeatingRange INTEGER
);

CREATE TABLE RtPromotionControl (
    AllowCapQuota INTEGER,
    AllowLocationQuota INTEGER,
    AllowPromotionQuota INTEGER,
    AmountBasis INTEGER,
    AssignmentGroup INTEGER,
    ConditionType TEXT,
    DisableGiftIcon INTEGER,
    DisplayType INTEGER,
    ExclusionOption TEXT,
    HeaderPromoToLineLevelMode INTEGER,
    HasQualifyProducts INTEGER,
    HierarchyCode TEXT,
    IsBUOM TEXT,
    ItemNumber TEXT,
    MinimumSKU INTEGER,
    Numerator REAL,
    PerformCriteriaKey INTEGER,
    PromotionCode TEXT,
    PromotionDescription TEXT,
    PromotionIndicator TEXT,
    PromotionMechanics TEXT,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT,
    PromotionRemarks TEXT,
    PromotionTypeCode INTEGER,
    ProRata TEXT,
    QualificationGroup INTEGER,
    RangeBasis INTEGER,
    SubConditionType INTEGER,
    UnitsOfMeasure TEXT
);

CREATE TABLE RtProspectDetails (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    Address4 TEXT,
    AreaType TEXT,
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    CustomerStatus INTEGER,
    DateofBirth TEXT,
    Email TEXT,
    Fax TEXT,
    GeoCodeX TEXT,
    GeoCodeY TEXT,
    HierarchyCode TEXT,
    IDNumber TEXT,
    IsNew INTEGER,
    Phone TEXT,
    ProspectID INTEGER,
    RouteKey INTEGER,
    RouteNumber TEXT,
    State TEXT,
    SurveyKey INTEGER,
    VisitKey INTEGER,
    Zip TEXT
);

CREATE TABLE RtReturnExchange (
    ItemNumber TEXT,
    ItemQuantity INTEGER,
    ItemTransactionType TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtReturnExchangeUOM (
    ItemNumber TEXT,
    ItemQuantity INTEGER,
    ItemTransactionType TEXT,
    ManufactureCode TEXT,
    ReasonCode TEXT,
    RouteKey INTEGER,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtRouteBook (
    BuildToQty REAL,
    CustomerHierarchyCode TEXT,
    CustomerID INTEGER,
    InvCheckFlag TEXT,
    ItemNumber TEXT,
    MinOrderQty REAL,
    NormBinaryValues TEXT,
    ProductHierarchyCode TEXT,
    SuggestedOrder REAL,
    TargetAchieved REAL
);

CREATE TABLE RtRouteControl (
    DefaultDelDate TEXT,
    DownloadDateTime TEXT,
    FiscalDate TEXT,
    JourneyDate TEXT,
    LocationID INTEGER,
    NumberOfDays INTEGER,
    RouteDayNumber INTEGER,
    RouteKey INTEGER,
    RouteKeyStatus INTEGER,
    RouteNumber TEXT,
    RouteType INTEGER,
    RouteWeekNumber INTEGER,
    SalesmanID INTEGER,
    VehicleID INTEGER
);

CREATE TABLE RtRouteCredits (
    CreditAmount TEXT,
    CustomerID INTEGER,
    InvoiceNumber TEXT,
    InvoicePrefix TEXT,
    IsNew INTEGER,
    ReceivedAmount TEXT,
    RouteNumber TEXT,
    SalesmanID INTEGER,
    TotalInvoiceAmount REAL
);

CREATE TABLE RtRouteDetails (
    AdminEmail TEXT,
    CreditLimit REAL,
    CurrentConfigVersion TEXT,
    CurrentHHTVersion TEXT,
    Description TEXT,
    DeviceUID INTEGER,
    ExposureLimit TEXT,
    MaxLoadLimit TEXT,
    RouteCode TEXT,
    RouteName TEXT,
    RouteNameA TEXT,
    RouteNumber TEXT,
    SalesQuotaLimit REAL,
    SalesQuotaUsed REAL,
    WarehouseID INTEGER
);

CREATE TABLE RtRouteInventory (
    BatchNumber TEXT,
    CheckInUser TEXT,
    CheckOutUser TEXT,
    DamagedAddQty REAL,
    DamagedAddWeight REAL,
    DamagedCutQty REAL,
    DamagedCutWeight REAL,
    DamagedUnloadQty REAL,
    DamagedUnLoadWeight REAL,
    EndDamageQty REAL,
    EndDamageWeight REAL,
    EndStockQty REAL,
    EndStockWeight REAL,
    EndVanSpoilsQty REAL,
    EndVanSpoilsWeight REAL,
    InventoryKey INTEGER,
    ItemCodeINV TEXT,
    ItemNumber TEXT,
    LIPICount REAL,
    LoadAddQty REAL,
    LoadAddWeight REAL,
    LoadCutQty REAL,
    LoadCutWeight REAL,
    LoadQty REAL,
    LoadReqQty REAL,
    LoadWeight REAL,
    LOPICount REAL,
    PrevStockQty REAL,
    ReturnQty REAL,
    ReturnWeight REAL,
    RouteKey INTEGER,
    SaleQty REAL,
    SaleWeight REAL,
    StockVarianceQty REAL,
    StockVarianceWeight REAL,
    TransferIn TEXT,
    TransferInWeight REAL,
    TransferOut TEXT,
    TransferOutWeight REAL,
    UnLoadQty REAL,
    UnLoadWeight REAL,
    VanSpoilReturnsQty REAL,
    VanSpoilReturnsWeight REAL,
    VanSpoilsQty REAL,
    VanSpoilsWeight REAL
);

CREATE TABLE RtRouteMessages (
    Message TEXT,
    MessageCode TEXT
);

CREATE TABLE RtRouteParameters (
    ParameterID INTEGER,
    ParameterValue TEXT
);

CREATE TABLE RtRouteProductCapQuota (
    CapQuota REAL,
    EndDate TEXT,
    GroupCapCode TEXT,
    GroupCapDescription TEXT,
    GroupCapDescriptionA TEXT,
    QuotaUsed REAL,
    StartDate TEXT,
    RouteProductCapQuotaID INTEGER
);

CREATE TABLE RtRoutePromotionQuota (
    PromotionAchieved REAL,
    PromotionApplied REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT,
    RouteNumber TEXT
);

CREATE TABLE RtRouteSequence (
    BeatID INTEGER,
    CustomerID INTEGER,
    InRoutePlan INTEGER,
    RouteKey INTEGER,
    SequenceDay TEXT,
    SequenceNumber TEXT,
    SequenceWeek TEXT,
    ServiceStatus INTEGER,
    WorkingDay TEXT
);

CREATE TABLE RtRouteTarget (
    DailyAchievement TEXT,
    DisplayIndicator INTEGER,
    HistoryIndicator INTEGER,
    MonthTarget REAL,
    RouteNumber TEXT,
    SequenceNumber INTEGER,
    TargetAchieved REAL,
    TargetGroup TEXT,
    TargetName TEXT,
    TargetNameA TEXT,
    Threshold1 REAL,
    Threshold2 REAL,
    TillDateTarget REAL,
    KPIIndicator TEXT
);

CREATE TABLE RtSalesmanDetails (
    HasPasswordModified INTEGER,
    Password TEXT,
    PasswordExpiryDate TEXT,
    Phone TEXT,
    SalesmanCode TEXT,
    SalesmanID INTEGER,
    SalesmanName TEXT,
    SalesmanNameA TEXT
);

CREATE TABLE RtScratchCard (
    CardStatus INTEGER,
    CardType INTEGER,
    CardValue REAL,
    CustomerID INTEGER,
    ItemNumber INTEGER,
    RouteKey INTEGER,
    ScratchCardID INTEGER,
    ScratchCardNo TEXT,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtSegmentMaster (
    SegmentCode TEXT,
    SegmentDescription TEXT,
    SegmentDescriptionA TEXT,
    SegmentID INTEGER
);

CREATE TABLE RtSessionControl (
    ApplicationState INTEGER,
    InitialDownload INTEGER,
    ProgramName TEXT,
    ProgramVersion TEXT
);

CREATE TABLE RtShipToAddress (
    Address1 TEXT,
    Address2 TEXT,
    Address3 TEXT,
    CategoryCode5 TEXT,
    City TEXT,
    ContactPerson TEXT,
    CustomerName TEXT,
    Email TEXT,
    Fax TEXT,
    Notes TEXT,
    Phone TEXT,
    RequestID INTEGER,
    ShipAddressID INTEGER PRIMARY KEY AUTOINCREMENT,
    State TEXT,
    Zip TEXT
);

CREATE TABLE RtSMTPMapping (
    SMTP_EmailFrom TEXT,
    SMTP_EmailPassword TEXT,
    SMTP_EmailPasswordPlain TEXT,
    SMTP_EmailUserName TEXT,
    SMTP_FactorySocket INTEGER,
    SMTP_Port INTEGER,
    SMTP_ServerName TEXT
);

CREATE TABLE RtSOFDetail (
    LocationID INTEGER,
    SOFLineID TEXT,
    TransactionType TEXT,
    FulfillQuantity TEXT,
    InternalDocumentNo TEXT,
    IsFreeGood INTEGER,
    ItemNumber TEXT,
    OrderQuantity TEXT
);

CREATE TABLE RtSOFHeader (
    LocationID INTEGER,
    SyncKey TEXT,
    CustomerID INTEGER,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    DownloadStatus INTEGER,
    InternalDocumentNo TEXT,
    OrderStatus INTEGER,
    Remarks TEXT,
    RouteNumber TEXT
);

CREATE TABLE RtStartDay (
    InventoryVariance REAL,
    RouteEndDateTime TEXT,
    RouteEndOdometer TEXT,
    RouteKey INTEGER,
    RouteStartDateTime TEXT,
    SettlementAmount REAL,
    TotalAcctsReceivable REAL,
    TotalAlternativeQty REAL,
    TotalCashs REAL,
    TotalCashSales REAL,
    TotalChargeSales REAL,
    TotalCheckRequests REAL,
    TotalChecks REAL,
    TotalDocuments INTEGER,
    TotalExpenses REAL,
    TotalInvoiceAmount REAL,
    TotalOrderAmount REAL,
    TotalQty REAL,
    RouteStartOdometer TEXT
);

CREATE TABLE RtStatusEnum (
    ColorCode TEXT,
    Description TEXT,
    DescriptionA TEXT,
    EnumType INTEGER,
    ModifiedDateTime TEXT,
    StatusID INTEGER,
    StatusImageURL TEXT
);

CREATE TABLE RtStreetDetails (
    StreetCode TEXT,
    StreetDescription TEXT
);

CREATE TABLE RtSurveyAnswerDetail (
    AnswerID INTEGER,
    AnswerScore REAL,
    AnswerSequence TEXT,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage INTEGER,
    QuestionID INTEGER,
    SurveyID INTEGER
);

CREATE TABLE RtSurveyControl (
    EndDate TEXT,
    Mandatory INTEGER,
    Noofpages INTEGER,
    RecommendScore REAL,
    StartDate TEXT,
    SurveyID INTEGER,
    SurveyTitle TEXT,
    SurveyType INTEGER
);

CREATE TABLE RtSurveyDefinition (
    AllowDecimal INTEGER,
    AnswerMandatory INTEGER,
    AnswersRules TEXT,
    DisplayType INTEGER,
    EnableRemarks INTEGER,
    MaxVal INTEGER,
    MinVal INTEGER,
    PageNo INTEGER,
    ParentQuestionID INTEGER,
    QuestionCode TEXT,
    QuestionID INTEGER,
    QuestionRules TEXT,
    QuestionSequence INTEGER,
    QuestionTitle TEXT,
    QuestionType INTEGER,
    ResponseLength INTEGER,
    SurveyID INTEGER,
    ThresholdWeightage INTEGER
);

CREATE TABLE RTSURVEYPLAN (
    SurveyID INTEGER,
    SurveyKey INTEGER
);

CREATE TABLE RtSurveyResponse (
    AnswerID INTEGER,
    AnswerScore REAL,
    CustomerID INTEGER,
    ParentQuestionID INTEGER,
    ProspectCode TEXT,
    QuestionID INTEGER,
    Remarks TEXT,
    RouteKey INTEGER,
    SurveyDateTime TEXT,
    SurveyID INTEGER,
    SurveyResponse TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtTaskResponse (
    CustomerID INTEGER,
    ReasonID INTEGER,
    Remarks TEXT,
    ResponseDateTime TEXT,
    RouteKey INTEGER,
    Status TEXT,
    SubTaskID INTEGER,
    TaskID INTEGER,
    TaskURL TEXT,
    Thumbnail_TaskURL TEXT,
    TimeSpent TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtTAXMaster (
    ApplyTaxOn INTEGER,
    FixedAmount REAL,
    IncludePreviousTax INTEGER,
    TaxDescription TEXT,
    TaxID INTEGER,
    TaxPercentage REAL,
    TaxType INTEGER
);

CREATE TABLE RtTenantDetails (
    PrincipleCode TEXT,
    TenantCode TEXT,
    TenantDescription TEXT,
    TenantID INTEGER
);

CREATE TABLE RtTrnTaxDetail (
    ItemNumber TEXT,
    RouteKey INTEGER,
    TaxableAmount REAL,
    TaxAmount TEXT,
    TaxCode TEXT,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtTrnTaxDetailUOM (
    ItemNumber TEXT,
    RouteKey INTEGER,
    TaxableAmount REAL,
    TaxAmount TEXT,
    TaxCode TEXT,
    TransactionKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtUOM (
    BusinessType INTEGER,
    MobileVisible TEXT,
    OutletOwnerType INTEGER,
    UnitsOfMeasure TEXT,
    UnitsOfMeasureA TEXT
);

CREATE TABLE RtUploadTables (
    Priority TEXT,
    UploadParameters TEXT,
    UploadQuery TEXT,
    UploadTableName TEXT,
    UploadTableType INTEGER,
    WebmethodName TEXT
);

CREATE TABLE RtVehicleDetails (
    LastOilChangePrompt REAL,
    OilChangeLimit REAL,
    VehicleCode TEXT,
    VehicleTitle TEXT,
    VehicleID INTEGER
);

CREATE TABLE RtWarehouseDetails (
    WarehouseCode TEXT,
    WarehouseID INTEGER
);

CREATE TABLE RtWarehouseInventory (
    ItemNumber TEXT,
    Quantity TEXT
);

CREATE TABLE RtXnappUIConfig (
    ComponentCode TEXT,
    DBFieldName TEXT,
    DBFieldTableName TEXT,
    FieldBackgroundColor TEXT,
    FieldCode TEXT,
    FieldColumnNumber INTEGER,
    FieldDisplayType INTEGER,
    FieldErrorMessage TEXT,
    FieldErrorMessageA TEXT,
    FieldHeight INTEGER,
    FieldInputType INTEGER,
    FieldLabel TEXT,
    FieldLabelA TEXT,
    FieldLabelTextColor TEXT,
    FieldLabelTextStyle INTEGER,
    FieldLayoutNumber INTEGER,
    FieldLayoutOrientation INTEGER,
    FieldMargin TEXT,
    FieldRowNumber INTEGER,
    FieldSeparator TEXT,
    FieldTextColor TEXT,
    FieldTextStyle INTEGER,
    FieldType INTEGER,
    FieldValue TEXT,
    fieldValueFormat TEXT,
    FieldValueLength INTEGER,
    FieldValueType TEXT,
    FieldWeight REAL,
    FieldWidth INTEGER,
    FormCode TEXT,
    FormID INTEGER,
    HasTextLabel INTEGER,
    IsMandatory INTEGER,
    LayoutHeight INTEGER,
    LayoutPadding TEXT,
    LayoutWeight REAL,
    LayoutWeightSum REAL,
    LayoutWidth INTEGER
);

CREATE TABLE xdCustomerHierarchy (
    Hierarchy_Code TEXT,
    Hierarchy_Level INTEGER,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    Parent_Hierarchy TEXT,
    Parent_Hierarchy_Code TEXT
);

CREATE TABLE xdLocationPromotionQuota (
    CapQuota REAL,
    LocationID INTEGER,
    LocationPromotionQuotaID INTEGER,
    PromotionAchieved REAL,
    PromotionApplied REAL,
    PromotionPlanNumber INTEGER,
    PromotionQuota REAL,
    PromotionQuotaCode TEXT
);

CREATE TABLE xdProductHierarchy (
    Hierarchy_Level INTEGER,
    Hierarchy_Name TEXT,
    Hierarchy_NameA TEXT,
    ParenT_Hierarchy TEXT
);

CREATE TABLE xdProductImage (
    ItemCode TEXT,
    ItemCodeWHERE TEXT
);

CREATE TABLE xdSalesDetail (
    DocumentNumber TEXT,
    InternalDocumentNo TEXT,
    IsFreeGood INTEGER,
    ItemCode TEXT,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemTotalPromotion REAL,
    SequenceNumber TEXT
);

CREATE TABLE xdSalesHeader (
    CustomerID INTEGER,
    DiscountAmount REAL,
    DocumentAmount REAL,
    DocumentDate TEXT,
    DocumentNumber TEXT,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    TaxAmount TEXT
);

CREATE TABLE xdSRDetail (
    InternalDocumentNo TEXT
);

CREATE TABLE xdSRHeader (
    CustomerID INTEGER,
    DocumentAmount REAL,
    DocumentSource TEXT,
    InternalDocumentNo TEXT,
    SalesInvoiceNo INTEGER
);

CREATE TABLE xdSurveyResponse (
    AnswerID INTEGER,
    AnswerScore REAL,
    CustomerID INTEGER,
    ParentQuestionID INTEGER,
    ProspectCode TEXT,
    QuestionID INTEGER,
    Remarks TEXT,
    RouteKey INTEGER,
    SurveyDateTime TEXT,
    SurveyID INTEGER,
    SurveyResponse TEXT,
    VisitKey INTEGER
);

CREATE TABLE xdUserList (
    Description TEXT,
    ExpireDate TEXT,
    Password TEXT,
    UserID INTEGER,
    UserName TEXT,
    UserType INTEGER,
    ID INTEGER
);

CREATE TABLE xnCustomerSurveyMapping (
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT
);

CREATE TABLE xnCustomerTaskMapping (
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 TEXT,
    CategoryCode4 INTEGER,
    CategoryCode5 TEXT,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    TaskKey INTEGER,
    CustomerID INTEGER
);

CREATE TABLE XnSubtaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ImageURL TEXT,
    Important INTEGER,
    SequenceNo INTEGER,
    SubTaskID INTEGER,
    TaskID INTEGER
);

CREATE TABLE XnSurveyAnswerDetail (
    AnswerID INTEGER,
    AnswerScore REAL,
    AnswerSequence TEXT,
    AnswerTitle TEXT,
    AnswerType TEXT,
    AnswerWeightage INTEGER,
    QuestionID INTEGER,
    SurveyID INTEGER
);

CREATE TABLE xnSurveyControl (
    EndDate TEXT,
    Mandatory TEXT,
    Noofpages TEXT,
    StartDate TEXT,
    SurveyID INTEGER,
    SurveyTitle TEXT,
    SurveyType INTEGER
);

CREATE TABLE XnSurveyDefinition (
    AllowDecimal INTEGER,
    AnswerMandatory INTEGER,
    AnswersRules TEXT,
    DisplayType INTEGER,
    EnableRemarks INTEGER,
    MaxVal INTEGER,
    MinVal INTEGER,
    PageNo INTEGER,
    ParentQuestionID INTEGER,
    QuestionCode TEXT,
    QuestionID INTEGER,
    QuestionRules TEXT,
    QuestionSequence INTEGER,
    QuestionTitle TEXT,
    QuestionType INTEGER,
    ResponseLength INTEGER,
    SurveyID INTEGER,
    ThresholdWeightage INTEGER
);

CREATE TABLE xnSURVEYPLAN (
    SurveyID INTEGER,
    SurveyKey INTEGER
);

CREATE TABLE XnTaskDefinition (
    Description TEXT,
    DescriptionA TEXT,
    ImageURL TEXT,
    Important INTEGER,
    TaskID INTEGER
);

CREATE TABLE xnTaskInstruction (
    Description TEXT,
    DescriptionA TEXT,
    SequenceNo INTEGER,
    TaskID INTEGER
);

CREATE TABLE xnTaskPlanDetail (
    TaskID INTEGER,
    TaskKey INTEGER
);

CREATE TABLE xoRetailerInfo (
    CustomerID INTEGER
);

CREATE TABLE xoSODetail (
    DisplayItemQuantity TEXT,
    DistributedPromotionAmount REAL,
    InternalDocumentNo TEXT,
    IsFreeGood INTEGER,
    ItemCode TEXT,
    ItemDeposit REAL,
    ItemDescription TEXT,
    ItemDescriptionA TEXT,
    ItemDisplayQty REAL,
    ItemExciseTax REAL,
    ItemNumber TEXT,
    ItemPrice REAL,
    ItemQuantity INTEGER,
    ItemTotalPromotion REAL,
    SequenceNumber TEXT,
    TransactionType TEXT
);

CREATE TABLE xoSOHeader (
    BalanceDueAmount REAL,
    CustomerID INTEGER,
    DiscountAmount REAL,
    DocumentNumber TEXT,
    DocumentPrefix TEXT,
    InternalDocumentNo TEXT,
    TotalTaxes TEXT,
    TransactionDateTime TEXT,
    TransactionKey INTEGER,
    TransactionType TEXT,
    VoidIndicator INTEGER
);

CREATE TABLE xoSOPromoDetail (
    ConditionType TEXT,
    InternalDocumentNo TEXT
);
CREATE TABLE RtCallSummary (
    InPlanCustomers INTEGER,
    NoSaleCalls INTEGER,
    OutPlanCustomers INTEGER,
    ProductiveCalls INTEGER,
    RouteKey INTEGER,
    TotalVisited INTEGER,
    UnProductiveCalls INTEGER,
    UnservicedCustomers INTEGER
);
CREATE TABLE RtNonServiced (
    CustomerID INTEGER,
    ReasonCode INTEGER,
    RouteKey INTEGER
);
CREATE TABLE RtEndDaySettlement (
    Amount REAL,
    DetailTypeCode INTEGER,
    EndDayID INTEGER PRIMARY KEY,
    ListTypeCode INTEGER,
    RouteKey INTEGER
);

CREATE TABLE RtMerchLocation (
    CustomerID INTEGER,
    Depth TEXT,
    Height TEXT,
    LocationType TEXT,
    MerchLocationID INTEGER,
    MerchLocationName TEXT,
    Notes TEXT,
    PlanogramName TEXT,
    StoreLocation TEXT,
    TotalShelf TEXT,
    Width TEXT
);

CREATE TABLE xdMerchStockCheck (
    Cmp1MRP REAL,
    Cmp1Name TEXT,
    Cmp1TotalFacing REAL,
    Cmp2MRP REAL,
    Cmp2Name TEXT,
    Cmp2TotalFacing REAL,
    CmpOtherMRP REAL,
    CmpOtherName TEXT,
    CmpOtherTotalFacing REAL,
    CmpPromotion TEXT,
    CustomerID INTEGER,
    ItemNumber INTEGER,
    MerchLocationID INTEGER,
    MRP REAL,
    ProductCategoryCode INTEGER,
    RouteKey INTEGER,
    TotalExpiryQty REAL,
    TotalFacingAfter REAL,
    TotalFacingBefore REAL,
    TotalQtyAfter REAL,
    TotalQtyBefore REAL,
    UnitsOfMeasure TEXT,
    VisitKey INTEGER
);

CREATE TABLE xdMerchPickList (
    CustomerID INTEGER,
    IsReordered INTEGER,
    ItemNumber INTEGER,
    MerchLocationID INTEGER,
    PickQty REAL,
    ProductCategoryCode INTEGER,
    RouteKey INTEGER,
    Status INTEGER,
    VisitKey INTEGER
);

CREATE TABLE RtCheckList (
    CheckListID INTEGER,
    CheckListTypeID INTEGER,
    CustomerID INTEGER,
    Description TEXT
);

CREATE TABLE xdCheckListResponse (
    CheckListID INTEGER,
    CustomerID INTEGER,
    Reason TEXT,
    Remarks TEXT,
    ResponseDate TEXT,
    RouteKey INTEGER,
    Status TEXT,
    VisitKey INTEGER
);

CREATE TABLE RtContractHeader (
    ContractID INTEGER,
    ContractTypeName TEXT,
    CustomerID INTEGER,
    Description TEXT,
    EndDate TEXT,
    PromotionBudgetAmount REAL,
    StartDate TEXT,
    UsedAmount REAL,
    VersionNo TEXT
);

CREATE TABLE RtContractDetail (
    ContractID INTEGER,
    ContractLevel INTEGER,
    Depth TEXT,
    DisplayType TEXT,
    EndDate TEXT,
    Height TEXT,
    PercentOfDisplay TEXT,
    Quantity TEXT,
    Remarks TEXT,
    StartDate TEXT,
    Width TEXT
);

CREATE TABLE RtRouteQuota (
    ItemNumber TEXT,
    QuotaAchievedMonthly REAL,
    QuotaGoalMonthly REAL,
    QuotaGoalToday REAL
);

CREATE TABLE RtPlanogramShelf (
    Depth TEXT,
    Height TEXT,
    MerchLocationID INTEGER,
    ShelfID INTEGER,
    ShelfNo INTEGER,
    Width TEXT
);

CREATE TABLE RtPlanogramShelfItem (
    FacingQty REAL,
    ItemNumber TEXT,
    Quantity REAL,
    SequenceNo INTEGER,
    ShelfID INTEGER,
    SideQty REAL
);

CREATE TABLE RtPlanogramImage (
    CustomerID INTEGER,
    PlanogramImage BLOB
);

CREATE TABLE RtCustomerMessage (
    CategoryCode1 INTEGER,
    CategoryCode2 INTEGER,
    CategoryCode3 INTEGER,
    CategoryCode4 INTEGER,
    CategoryCode5 INTEGER,
    CategoryCode6 INTEGER,
    CategoryCode7 INTEGER,
    CategoryCode8 INTEGER,
    CategoryCode9 INTEGER,
    CustomerHierarchyCode TEXT,
    CustomerID INTEGER,
    MessageAttribute1 TEXT,
    MessageAttribute2 TEXT,
    MessageAttribute3 TEXT,
    MessageAttribute4 TEXT,
    MessageAttribute5 TEXT,
    MessageAttribute6 TEXT,
    MessageAttribute7 TEXT,
    MessageAttribute8 TEXT,
    MessageCode TEXT,
    MessageDescription TEXT,
    MessageType TEXT
);

CREATE TABLE RtAssetFault (
    ActionRemarks TEXT,
    AssetID INTEGER,
    CustomerID INTEGER,
    FaultDate TEXT,
    FaultDescription TEXT,
    FaultID INTEGER PRIMARY KEY AUTOINCREMENT,
    FaultLevel INTEGER,
    FaultPrefix TEXT,
    FaultPriority INTEGER,
    RouteNumber TEXT,
    Status INTEGER
);

CREATE TABLE xdMerchStockExpiry (
    BatchNo TEXT,
    CustomerID INTEGER,
    ExpiryDate TEXT,
    ExpiryQty REAL,
    ExpiryReason TEXT,
    ItemNumber INTEGER,
    MerchLocationID INTEGER,
    RouteKey INTEGER,
    VisitKey INTEGER
);

CREATE TABLE xdFieldReminder (
    CustomerID INTEGER,
    Description TEXT,
    Reason TEXT,
    ReminderTypeID INTEGER,
    Remarks TEXT,
    ResponseDate TEXT,
    RouteKey INTEGER,
    VisitKey INTEGER
);
