package com.tellalin.sdk.models;

/**
 * A completed in-app purchase, reported by SendIapTask. The price is in the currency's smallest
 * unit.
 */
public class InAppPurchaseDetail {

    public enum PurchaseStore {
        GOOGLE(1),
        AMAZON(2);

        private final int value;

        PurchaseStore(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String productId;
    private final int price;
    private final String currencyCode;
    private final String title;
    private final String description;
    private final String purchaseData;
    private final String purchaseSignature;
    private final PurchaseStore purchaseStore;

    public InAppPurchaseDetail(String productId, int price, String currencyCode, String title, String description,
                               String purchaseData, String purchaseSignature, PurchaseStore purchaseStore) {
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
        this.title = title;
        this.description = description;
        this.purchaseData = purchaseData;
        this.purchaseSignature = purchaseSignature;
        this.purchaseStore = purchaseStore;
    }

    public String getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public PurchaseStore getPurchaseStore() {
        return purchaseStore;
    }
}
