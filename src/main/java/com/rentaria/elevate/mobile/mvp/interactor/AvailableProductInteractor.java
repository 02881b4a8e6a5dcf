/*
 * Requests the subscribed products from the live TV service and passes the answer through the base
 * status check. It then maps the answer into a map from sub type to availability. toProductSubType
 * translates each product's code, and unknown codes are skipped. The mapping step also has side
 * effects: it adds every VOD product to the VOD data manager and sets the NDVR product on the DVR
 * data manager. Those managers therefore receive products only when a subscriber runs this
 * observable, and again on every further subscription.
 */
package com.rentaria.elevate.mobile.mvp.interactor;

import com.rentaria.elevate.mobile.api.api.LiveTVService;
import com.rentaria.elevate.mobile.api.commons.entities.Product;
import com.rentaria.elevate.mobile.api.commons.entities.ProductSubType;
import com.rentaria.elevate.mobile.api.commons.entities.ProductsResponse;
import com.rentaria.elevate.mobile.core.Log;
import com.rentaria.elevate.mobile.core.utils.ApplicationUtils;
import com.rentaria.elevate.mobile.dvr.DvrDataManager;
import com.rentaria.elevate.mobile.vod.VodDataManager;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;

/**
 * Reads the products the account subscribes to and tells, for each product sub type, whether the
 * account has it. On the way it hands the VOD products (their media vendor and poster prefix) to
 * the VOD data and the NDVR product (its retention window) to the DVR data.
 */
@Singleton
public class AvailableProductInteractor extends BaseInteractor {

    private static final String TAG = ApplicationUtils.getTag(AvailableProductInteractor.class);

    private final LiveTVService mLiveTVService;
    private final VodDataManager mVodDataManager;
    private final DvrDataManager mDvrDataManager;

    @Inject
    public AvailableProductInteractor(LiveTVService liveTVService, VodDataManager vodDataManager,
                                      DvrDataManager dvrDataManager) {
        mLiveTVService = liveTVService;
        mVodDataManager = vodDataManager;
        mDvrDataManager = dvrDataManager;
    }

    /**
     * Every known sub type mapped to true when a subscribed product has it and false otherwise; a
     * failure status reaches subscribers as an APIException.
     */
    public Observable<Map<ProductSubType, Boolean>> getAvailableProducts() {
        return mLiveTVService.getAvailableProducts()
                .compose(this.<ProductsResponse>transformRequestAndMapError())
                .map(new Func1<ProductsResponse, Map<ProductSubType, Boolean>>() {
                    @Override
                    public Map<ProductSubType, Boolean> call(ProductsResponse response) {
                        // Starts from ProductSubType's full map, so sub types that no product
                        // names keep the value that map gives them. The loop only ever puts true,
                        // never false.
                        Map<ProductSubType, Boolean> products = ProductSubType.getProductsMap();
                        // Several products with the same sub type just set true again. For VOD
                        // each one is added to the VOD data manager, and for NDVR setDvrProduct is
                        // called for each, in the order of the answer.
                        for (Product product : response.getProducts()) {
                            ProductSubType subType = toProductSubType(product.getSubType());
                            Log.d(TAG, "product " + product.getSubType() + " -> " + subType);
                            // UNDEFINED is skipped, so it never becomes true and neither data
                            // manager sees such a product.
                            if (subType == ProductSubType.UNDEFINED) {
                                continue;
                            }
                            products.put(subType, true);
                            if (subType == ProductSubType.VOD) {
                                mVodDataManager.addVodProduct(product);
                            } else if (subType == ProductSubType.NDVR) {
                                mDvrDataManager.setDvrProduct(product);
                            }
                        }
                        return products;
                    }
                });
    }

    /**
     * The sub type of a product's code, as ProductSubType names them; UNDEFINED for any other
     * code.
     */
    private static ProductSubType toProductSubType(String code) {
        // A missing code maps to UNDEFINED; a switch on a null String would throw a
        // NullPointerException instead.
        if (code == null) {
            return ProductSubType.UNDEFINED;
        }
        // Matching is exact and case-sensitive: "ndvr" gives NDVR, while "NDVR" falls to default
        // and gives UNDEFINED.
        switch (code) {
            case "Elevate_PLTV":
                return ProductSubType.PLTV;
            case "Elevate_CUTV":
                return ProductSubType.CUTV;
            case "Elevate_Restart":
                return ProductSubType.RESTART_TV;
            case "ndvr":
                return ProductSubType.NDVR;
            case "vod":
                return ProductSubType.VOD;
            default:
                return ProductSubType.UNDEFINED;
        }
    }
}
