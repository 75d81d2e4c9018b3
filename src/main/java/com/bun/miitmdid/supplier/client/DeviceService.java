package com.bun.miitmdid.supplier.client;

/** The type of SupplierManager's service field; its native library fills it. */
public interface DeviceService {
}
