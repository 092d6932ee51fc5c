/*
 * Reads qr_factory rows with native SQL by primary code, by mobile number, or by primary code
 * together with register form id.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.QrFactoryEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface QrFactoryRepository extends JpaRepository<QrFactoryEntity, Long> {
	
	/**
	 * Returns null when no row has this primary code; several matches raise an error because the
	 * method returns a single entity.
	 */
	@Query(value="SELECT * FROM qr_factory  WHERE primary_qr_code=:qrCode", nativeQuery = true)
	QrFactoryEntity getQrCode(@Param("qrCode") String qrCode);
	
	/**
	 * The same single-row rule applies here, so a mobile number must map to at most one factory
	 * row.
	 */
	@Query(value="SELECT * FROM qr_factory  WHERE mobile_no=:mobileNo", nativeQuery = true)
	QrFactoryEntity getQrDetailsByMobileNo(@Param("mobileNo") String mobileNo);
	
	/**
	 * Adding register_form_id limits the code lookup to the row tied to that one registration
	 * form.
	 */
	@Query(value="SELECT * FROM qr_factory  WHERE primary_qr_code=:primaryQrCode AND register_form_id=:registerFormId", nativeQuery = true)
	QrFactoryEntity getQrDetailsByQrCodeWithRegisterFormId(@Param("primaryQrCode") String primaryQrCode,
														   @Param("registerFormId") Long registerFormId);
	
}
