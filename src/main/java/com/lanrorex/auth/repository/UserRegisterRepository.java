/*
 * Finds user registrations by mobile number with native SQL, either excluding status_id 0 or with
 * no status filter.
 */
package com.lanrorex.auth.repository;

import com.lanrorex.auth.entity.UserRegisterEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface UserRegisterRepository extends JpaRepository<UserRegisterEntity,Long>
{
	
	/**
	 * Skips rows with status_id 0 and also rows with a NULL status_id, since the SQL comparison is
	 * not true for NULL, so such numbers return null.
	 */
	@Query(value="SELECT * FROM user_register WHERE status_id<>0 AND mobile_no = :mobileNo", nativeQuery = true)
	UserRegisterEntity getVerifiedRegisterMobileDetails(@Param("mobileNo") String mobileNo);
	
	/**
	 * Applies no status filter, so it returns the row whatever its status_id.
	 */
	@Query(value="SELECT * FROM user_register WHERE mobile_no = :mobileNo", nativeQuery = true)
	UserRegisterEntity getRegisterMobileDetails(@Param("mobileNo") String mobileNo);

}
