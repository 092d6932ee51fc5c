/*
 * Finds QR code transfer records with a native SQL query on qr_code_transfer, alongside the
 * inherited JPA operations.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.QrCodeTransferEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface QrCodeTransferRepository extends JpaRepository<QrCodeTransferEntity, Long> {
   
   /**
    * Both the code and the from number must match; the single-entity return gives null when no row
    * matches and makes Spring Data throw when several do.
    */
   @Query(value = "SELECT * FROM qr_code_transfer WHERE qr_code=:qrCode AND from_mobile_no=:mobileNo", nativeQuery = true)
   QrCodeTransferEntity getQrCodeTransferByMobileNo(@Param("qrCode") String qrCode,@Param("mobileNo") String mobileNo);
   
}
