/*
 * Inflates the "dingxiang" layout by name through ResourcesId and attaches a click listener to its
 * button.
 */
package com.xy.common.xysdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.xy.common.xysdk.util.ResourcesId;

public class dingxiang extends BaseControlActivity
{
	private Button dingxiang;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(ResourcesId.getResourcesId(this,"layout","dingxiang"));

		dingxiang = (Button) findViewById(ResourcesId.getResourcesId(this,"id","dingxiang"));
		dingxiang.setOnClickListener(new View.OnClickListener()
		{
			// The handler body has no statements, so a tap runs no code here.
			@Override
			public void onClick(View view)
			{
			}
		});
	}


}
