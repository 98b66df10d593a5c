package com.zenvomex.foodiransinglerestaurantapp.activities;

/**
 * AboutUsActivity's twin: one contact page per branch (ContactUsBranchFragment), opened on the
 * selected branch.
 */
public class ContactUsActivity extends AboutUsActivity {
}
