/*
 * Answers questions about the policy list cached in PolicyCache and can narrow that cache in
 * place. The check methods only read the cache. filterPolicies writes its filtered list back to
 * the cache, so later reads, including another call to filterPolicies, see only the policies that
 * passed.
 */
package com.eldevan.ebz.common.util;

import com.eldevan.ebz.common.PolicyCache;
import com.eldevan.ebz.policy.entity.PolicyProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Policy检查类
 * 
 * 
 */
public class PolicyChecker {

    /**
     * 检查是否有保单
     */
    public static boolean hasActivePolicy() {
        // The list is read fresh from the cache on each call, and the first enabled product is
        // enough to return true.
        List<PolicyProduct> activeProductList = PolicyCache.getPolicyList();
        if (activeProductList != null && activeProductList.size() > 0) {
            for (int i = 0; i < activeProductList.size(); i++) {
                if (activeProductList.get(i).isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 过滤保单列表并保存至PolicyCache，没有符合条件的保单时返回true
     */
    public static boolean filterPolicies(String excludePayMethod) {
        // result starts as true and becomes false once any product passes, so true means that
        // nothing matched.
        boolean result = true;
        List<PolicyProduct> activeProductList = new ArrayList<PolicyProduct>();
        List<PolicyProduct> result1List = PolicyCache.getPolicyList();
        if (result1List == null) {
            // When the cache holds no list, it is left as it is and true is returned.
            return result;
        }
        System.out.println("size" + PolicyCache.getPolicyList().size());
        for (int i = 0; i < result1List.size(); i++) {
            PolicyProduct product = result1List.get(i);
            // A product is kept only when all three tests pass: it is enabled, its level equals
            // TYPE_K, and its pay method differs from excludePayMethod. For example, with
            // excludePayMethod "A", an enabled TYPE_K product paid by "A" is dropped.
            if (product.isEnabled() &&
                    product.getLevel().equals(PolicyProduct.TYPE_K) &&
                    !PolicyTextUtil.getPayMethod(product.getCategory(), product).equals(excludePayMethod)) {
                result = false;
                // 添加
                activeProductList.add(product);
            }
        }
        // 保存至Cache
        PolicyCache.savePolicyList(activeProductList);
        return result;
    }


    /**
     * 保单留存手机号是否与给定手机号一致: true when a cached policy's holder mobile equals mobile.
     */
    public static boolean matchesPolicyMobile(String mobile) {
        List<PolicyProduct> products = PolicyCache.getPolicyList();
        if (products != null && mobile != null) {
            for (PolicyProduct product : products) {
                // Products without a detail are skipped, and a null mobile returns false without
                // looking at the list.
                if (product.getDetail() != null && mobile.equals(product.getDetail().getMobile())) {
                    return true;
                }
            }
        }
        return false;
    }

}
