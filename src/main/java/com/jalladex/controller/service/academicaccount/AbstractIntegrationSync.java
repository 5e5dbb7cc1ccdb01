package com.jalladex.controller.service.academicaccount;

abstract class AbstractIntegrationSync {

    final AcademicAccountInfo academicAccountInfo;

    AbstractIntegrationSync(AcademicAccountInfo _academicAccountInfo){
        academicAccountInfo = _academicAccountInfo;
    }

    protected abstract int getSyncStatus();
    protected abstract void setSyncStatus(int _status);

    /**
     * _lastSuccessfulSyncTime arrives in milliseconds; _initialStatus is the account status read
     * before ACCOUNT_WORKING was set.
     */
    public abstract void performSync(IntegrationAuthData _authData, long _lastSuccessfulSyncTime, int _initialStatus);
}
