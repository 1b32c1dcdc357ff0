/*
 * Creates and updates home-info records that link a point of delivery to a user account and hold
 * car and electricity-consent flags plus custom fields. Both create and update pass the DTO
 * through populateHomeInfo. It resolves the referenced point of delivery and user account by id,
 * derives the code and description once both links are present, and copies only the DTO fields
 * that are not null. create then rejects a second record for the same POD and user account pair
 * before saving, and update first requires that the record exists. An id that points to no entity
 * throws EntityDoesNotExistsException before anything is written.
 */
package org.cyberix.api;

import jakarta.inject.Inject;

import java.util.Map;

import org.cyberix.HomeInfosDto;
import org.cyberix.admin.exception.BusinessException;
import org.cyberix.api.base.BaseApi;
import org.cyberix.api.dto.ActionStatus;
import org.cyberix.api.dto.BaseEntityDto;
import org.cyberix.api.exception.EntityDoesNotExistsException;
import org.cyberix.api.exception.MissingParameterException;
import org.cyberix.model.HomeInfo;
import org.cyberix.model.PointOfDelivery;
import org.cyberix.model.billing.UserAccount;
import org.cyberix.service.HomeInfoService;
import org.cyberix.service.PointOfDeliveryService;
import org.cyberix.service.billing.impl.UserAccountService;

public class HomeInfoApi extends BaseApi {

    @Inject
    private HomeInfoService homeInfoService;
    
    @Inject
    private PointOfDeliveryService pointOfDeliveryService;


    @Inject
    private UserAccountService userAccountService;

    /**
     * The duplicate check runs after the DTO has been applied, so it uses the user account just
     * resolved. If no user account was given, or it was given without an id, while a POD id is
     * present, the check throws a MissingParameterException for userAccountDto.
     */
    public ActionStatus create(HomeInfosDto homeInfoCreateDto) {

        HomeInfo homeInfo = populateHomeInfo(new HomeInfo(), homeInfoCreateDto);
        
        checkExistenceOfPoDAndUserAccount(homeInfoCreateDto, homeInfo);
        
        homeInfoService.create(homeInfo);

        return new ActionStatus();
    }

    /**
     * Because populateHomeInfo skips null fields and absent ids, a partial DTO changes only what
     * it carries and keeps the stored links and values.
     */
    public ActionStatus update(Long id, HomeInfosDto homeInfoDto) {
        HomeInfo homeInfo = homeInfoService.findById(id);
        if (homeInfo == null) {
            throw new EntityDoesNotExistsException("Home info with id ({" + id + "}) does not exists!");
        }

        homeInfoService.update(populateHomeInfo(homeInfo, homeInfoDto));
        return new ActionStatus();
    }

    /**
     * The links are filled before autoFillCodeAndDescription so that the code and description
     * follow the links just resolved. On update, a link the DTO leaves out keeps its stored value
     * and still feeds the code. A null in the DTO never clears a field.
     */
    private HomeInfo populateHomeInfo(HomeInfo homeInfo, HomeInfosDto updateHomeInfoDto) {

        fillPoDInfos(homeInfo, updateHomeInfoDto);

        fillUserAccountInfos(homeInfo, updateHomeInfoDto);

        autoFillCodeAndDescription(homeInfo);

        if (updateHomeInfoDto.getCar() != null) {
            homeInfo.setCar(updateHomeInfoDto.getCar());
        }

        if (updateHomeInfoDto.getCarUpdated() != null) {
            homeInfo.setCarUpdated(updateHomeInfoDto.getCarUpdated());
        }

        if (updateHomeInfoDto.getConsentHourlyElec() != null) {
            homeInfo.setConsentHourlyElec(updateHomeInfoDto.getConsentHourlyElec());
        }

        if (updateHomeInfoDto.getConsentDailyElec() != null) {
            homeInfo.setConsentDailyElec(updateHomeInfoDto.getConsentDailyElec());
        }

        if (updateHomeInfoDto.getConsentMonthlyElec() != null) {
            homeInfo.setConsentMonthlyElec(updateHomeInfoDto.getConsentMonthlyElec());
        }

        if (updateHomeInfoDto.getConsentMaxpowerElec() != null) {
            homeInfo.setConsentMaxpowerElec(updateHomeInfoDto.getConsentMaxpowerElec());
        }
        
        if (updateHomeInfoDto.getCustomFields() != null) {
            populateCustomFields(updateHomeInfoDto.getCustomFields(), homeInfo, false);
        }

        return homeInfo;
    }

    /**
     * Example: user account code UA1 and POD code P9 give the code UA1_P9 and the description "UA1
     * P9", with two spaces. If either link is missing, the code and description stay as they were.
     */
    private void autoFillCodeAndDescription(HomeInfo homeInfo) {
        UserAccount userAccount = homeInfo.getUserAccount();
        PointOfDelivery pointOfDelivery = homeInfo.getPointOfDelivery();

        if (userAccount != null && pointOfDelivery != null) {
            homeInfo.setCode(userAccount.getCode() + "_" + pointOfDelivery.getCode());
            homeInfo.setDescription(userAccount.getCode() + "  " + pointOfDelivery.getCode());
        }
    }

    /**
     * Only the "id" entry of the map is read. A missing map or id leaves the current point of
     * delivery unchanged, while an id with no matching entity throws.
     */
    private void fillPoDInfos(HomeInfo homeInfo, HomeInfosDto updateHomeInfoDto) {
        Map<String, Long> pointOfDeliveryDto = updateHomeInfoDto.getPointOfDeliveryDto();
        if (pointOfDeliveryDto != null && pointOfDeliveryDto.get("id") != null) {
            PointOfDelivery pointOfDelivery = pointOfDeliveryService.findById(pointOfDeliveryDto.get("id"));
            if (pointOfDelivery == null) {
                throw new EntityDoesNotExistsException("Point of delivery with id ({" + pointOfDeliveryDto.get("id") + "}) does not exists!");
            } else {
                homeInfo.setPointOfDelivery(pointOfDelivery);
            }
        }
    }

    /**
     * Follows the same rule as fillPoDInfos: a missing DTO or id keeps the current user account,
     * and an unknown id throws.
     */
    private void fillUserAccountInfos(HomeInfo homeInfo, HomeInfosDto updateHomeInfoDto) {
        BaseEntityDto userAccountDto = updateHomeInfoDto.getUserAccountDto();
        if (userAccountDto != null && userAccountDto.getId() != null) {
            UserAccount userAccount = userAccountService.findById(userAccountDto.getId());
            if (userAccount == null) {
                throw new EntityDoesNotExistsException("User Account with id ({" + userAccountDto.getId() + "}) does not exists!");
            } else {
                homeInfo.setUserAccount(userAccount);
            }
        }
    }

    /**
     * The check runs only when the DTO carries a POD id. Example: for POD 7 and user account 3, if
     * a home info for that pair is already stored, a BusinessException is raised and nothing is
     * created.
     */
    private void checkExistenceOfPoDAndUserAccount(HomeInfosDto homeInfoCreateDto, HomeInfo homeInfo) {
        Map<String, Long> pointOfDeliveryDto = homeInfoCreateDto.getPointOfDeliveryDto();
        if (pointOfDeliveryDto != null) {
            Long id = pointOfDeliveryDto.get("id");
            if(id != null) {
                if (homeInfo.getUserAccount() == null) {
                    throw new MissingParameterException("userAccountDto");
                }
                HomeInfo homeInfoByPodAndUsAcct = homeInfoService.findByPodAndUsAcct(id, homeInfo.getUserAccount().getId());
                if(homeInfoByPodAndUsAcct != null) {
                    throw new BusinessException("Home info with Point of Delivery id (" + id + ") and User Account id (" + homeInfo.getUserAccount().getId() + ") already exists!");
                }
            }
        }
    }
}
