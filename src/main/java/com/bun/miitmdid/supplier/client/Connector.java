package com.bun.miitmdid.supplier.client;

/** The type of SupplierManager's connector fields; its native library fills them. */
public interface Connector {
}
